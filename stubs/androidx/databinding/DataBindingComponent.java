/*
 * Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime
 * is not served): the project only passes it around as a type.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
