/*
 * Holds one lottery as a plain data object whose four fields map to JSON keys through Gson's
 * SerializedName annotations, with Swagger annotations on the getters. Each field can be set by a
 * void setter or by a same-named fluent method that returns this, so calls chain, and the winning
 * numbers can also be added one at a time. equals, hashCode and toString all read the same four
 * fields.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class V1Lottery 
{  
    /**
     * Every field starts null, so an unset property or missing JSON key stays null rather than
     * taking a default; drawable is a boxed Boolean and so has three states.
     */
    @SerializedName("id")
    private String id = null;

    @SerializedName("winning_numbers")
    private List<String> winningNumbers = null;

    @SerializedName("day")
    private String day = null;

    @SerializedName("drawable")
    private Boolean drawable = null;

    public V1Lottery addWinningNumbersItem(String winningNumbersItem) {
        // The list is created on the first add, so chained adds work on a fresh object; a list
        // passed earlier to the setter or fluent method is appended to in place.
        if (this.winningNumbers == null) {
            this.winningNumbers = new ArrayList<>();
        }
        this.winningNumbers.add(winningNumbersItem);
        return this;
    }

    /**
     * Get id
     * @return id
     **/
    @ApiModelProperty( value = "")
    public String getId() {
        return id;
    }

    /**
     * Get winningNumbers
     * @return winningNumbers
     **/
    @ApiModelProperty( value = "")
    public List<String> getWinningNumbers() {
        // Returns the stored list itself, not a copy, so changes made through it change this
        // object and its hash.
        return winningNumbers;
    }

    /**
     * Get day
     * @return day
     **/
    @ApiModelProperty( value = "")
    public String getDay() {
        return day;
    }

    /**
     * Get drawable
     * @return drawable
     **/
    @ApiModelProperty( value = "")
    public Boolean isDrawable() {
        return drawable;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a
        // V1Lottery, even with the same field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V1Lottery lottery = (V1Lottery) o;
        return Objects.equals(id, lottery.id) &&
               Objects.equals(winningNumbers, lottery.winningNumbers) &&
               Objects.equals(day, lottery.day) &&
               Objects.equals(drawable, lottery.drawable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, winningNumbers, day, drawable);
    }


    @Override
    public String toString() {
        return "class V1Lottery {\n" +
               "    id: " + toIndentedString(id) + "\n" +
               "    winningNumbers: " + toIndentedString(winningNumbers) + "\n" +
               "    day: " + toIndentedString(day) + "\n" +
               "    drawable: " + toIndentedString(drawable) + "\n" +
               "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Shifts every line after the first right by four spaces so a nested value lines up under
        // its field label, e.g. "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }

    public V1Lottery day(String day) {
        this.day = day;
        return this;
    }

    public V1Lottery drawable(Boolean drawable) {
        this.drawable = drawable;
        return this;
    }

    public V1Lottery id(String id) {
        this.id = id;
        return this;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDrawable(Boolean drawable) {
        this.drawable = drawable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWinningNumbers(List<String> winningNumbers) {
        this.winningNumbers = winningNumbers;
    }

    public V1Lottery winningNumbers(List<String> winningNumbers) {
        this.winningNumbers = winningNumbers;
        return this;
    }

}
