/*
 * A plain Gson target for one question's description, with public fields named after their JSON
 * keys and a reflective toString in JSON style.
 */
package com.valbetro.mvm.activity.R2.vo.dto;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import com.google.gson.annotations.SerializedName;

public class TcmtrlQuestionInfo {

    @SerializedName("tcmtrlCode")
    public int tcmtrlCode;

    @SerializedName("pageNumber")
    public int pageNumber;

    @SerializedName("orderNumber")
    public int orderNumber;

    @SerializedName("questionCount")
    public int questionCount;

    @SerializedName("questionId")
    public int questionId;

    @SerializedName("questionType")
    public int questionType;

    @SerializedName("questionData")
    public String questionData;

    @SerializedName("answerData")
    public String answerData;

    public int isTcmtrlCodeMissing() {
        // Returns 1 when tcmtrlCode is 0, the value Gson leaves when the key is missing, and 0
        // otherwise, as an int rather than a boolean.
        return tcmtrlCode == 0 ? 1 /* true */ : 0 /* false */;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }
}
