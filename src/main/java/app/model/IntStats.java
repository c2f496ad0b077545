/*
 * Mutable holder of seven public int fields; toString prints them by reflection in commons-lang
 * JSON style.
 */
package app.model;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class IntStats {

    public int first, second, third, fourth;

    public int fifth, sixth, seventh;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }
}
