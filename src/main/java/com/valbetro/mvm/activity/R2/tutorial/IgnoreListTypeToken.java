/*
 * Gives Gson the generic type LinkedList<Integer> for decoding the stored ignore list.
 */
package com.valbetro.mvm.activity.R2.tutorial;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class IgnoreListTypeToken extends TypeToken<LinkedList<Integer>> {
    IgnoreListTypeToken(TutorialController tutorialController) {
    }
}
