/*
 * Adds nothing to BookAnswerBase; Gson fills the inherited answer fields.
 */
package app.conference;

public class BookAnswerInfo extends BookAnswerBase {
}
