/*
 * Holds one ticket as an id, the V1Lottery it belongs to and its list of numbers, each mapped to a
 * JSON key through SerializedName. Setters and same-named fluent methods store the values, and
 * addNumbersItem builds the list item by item. Equality, hashing and text output all descend into
 * the nested V1Lottery through that class's own methods.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class V1LotteryTicket 
{  
    @SerializedName("id")
    private String id = null;

    @SerializedName("lottery")
    private V1Lottery lottery = null;

    @SerializedName("numbers")
    private List<String> numbers = null;

    public V1LotteryTicket addNumbersItem(String numbersItem) {
        // Lazily creates the list on the first add; later adds extend whatever list is stored,
        // including one passed to numbers or setNumbers.
        if (this.numbers == null) {
            this.numbers = new ArrayList<>();
        }
        this.numbers.add(numbersItem);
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
     * Get lottery
     * @return lottery
     **/
    @ApiModelProperty( value = "")
    public V1Lottery getLottery() {
        return lottery;
    }

    /**
     * Get numbers
     * @return numbers
     **/
    @ApiModelProperty( value = "")
    public List<String> getNumbers() {
        return numbers;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V1LotteryTicket lotteryTicket = (V1LotteryTicket) o;
        // Two tickets are equal only when their lotteries are also equal by V1Lottery.equals,
        // which compares all four lottery fields, so tickets holding separate but identical
        // lottery objects still match.
        return Objects.equals(id, lotteryTicket.id) &&
               Objects.equals(lottery, lotteryTicket.lottery) &&
               Objects.equals(numbers, lotteryTicket.numbers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, lottery, numbers);
    }


    @Override
    public String toString() {
        // The nested lottery's multi-line text gets each inner line indented four more spaces, so
        // its fields sit eight spaces in under the "lottery:" label and its closing brace sits at
        // four.
        return "class V1LotteryTicket {\n" +
               "    id: " + toIndentedString(id) + "\n" +
               "    lottery: " + toIndentedString(lottery) + "\n" +
               "    numbers: " + toIndentedString(numbers) + "\n" +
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
        return o.toString().replace("\n", "\n    ");
    }

    public V1LotteryTicket id(String id) {
        this.id = id;
        return this;
    }

    public V1LotteryTicket lottery(V1Lottery lottery) {
        this.lottery = lottery;
        return this;
    }

    public V1LotteryTicket numbers(List<String> numbers) {
        this.numbers = numbers;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLottery(V1Lottery lottery) {
        this.lottery = lottery;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

}
