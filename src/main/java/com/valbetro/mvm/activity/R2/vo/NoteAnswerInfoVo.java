/*
 * Wraps the question list that Gson reads from the tcmtrlList key; both getters return that same
 * list, which stays null when the key is missing.
 */
package com.valbetro.mvm.activity.R2.vo;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvm.activity.R2.entity.NoteQuestionInfoEntity;

import java.util.List;

public class NoteAnswerInfoVo {
    @SerializedName("tcmtrlList")
    private List<NoteQuestionInfoEntity> tcmtrlList;

    public List<NoteQuestionInfoEntity> getTcmtrlList() {
        return tcmtrlList;
    }

    public List<NoteQuestionInfoEntity> getAnswers() {
        return tcmtrlList;
    }

    @Override
    public String toString() {
        return "NoteAnswerInfoVo{" +
                "tcmtrlList=" + tcmtrlList +
                '}';
    }
}
