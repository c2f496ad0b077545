/*
 * Outer response shape: Gson reads the data object into a NoteAnswerInfoVo, whose list holds the
 * NoteQuestionInfoEntity items.
 */
package com.valbetro.mvm.activity.R2.vo.dto;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvm.activity.R2.vo.NoteAnswerInfoVo;

public class ResNoteQuestionInfoDTO {

    @SerializedName("data")
    private NoteAnswerInfoVo data;

    public NoteAnswerInfoVo getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResNoteQuestionInfoDTO{" +
                "data=" + data +
                '}';
    }
}
