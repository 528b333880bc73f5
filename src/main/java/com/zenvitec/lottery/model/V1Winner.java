/*
 * Records one winning entry as an account id, a lottery id and the winning numbers, each mapped to
 * a JSON key through SerializedName. The lottery is referenced by an id string rather than a
 * nested V1Lottery, so equality compares only that id. Values come in through setters or chainable
 * same-named methods, and the list may be filled one item at a time.
 */
package com.zenvitec.lottery.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class V1Winner 
{  
    @SerializedName("account_id")
    private String accountId = null;

    @SerializedName("lottery_id")
    private String lotteryId = null;

    @SerializedName("winning_numbers")
    private List<String> winningNumbers = null;

    public V1Winner addWinningNumbersItem(String winningNumbersItem) {
        // The first add creates an empty ArrayList; without this check the add on a null list
        // would throw NullPointerException.
        if (this.winningNumbers == null) {
            this.winningNumbers = new ArrayList<>();
        }
        this.winningNumbers.add(winningNumbersItem);
        return this;
    }

    /**
     * Get accountId
     * @return accountId
     **/
    @ApiModelProperty( value = "")
    public String getAccountId() {
        return accountId;
    }

    /**
     * Get lotteryId
     * @return lotteryId
     **/
    @ApiModelProperty( value = "")
    public String getLotteryId() {
        return lotteryId;
    }

    /**
     * Get winningNumbers
     * @return winningNumbers
     **/
    @ApiModelProperty( value = "")
    public List<String> getWinningNumbers() {
        // Returns the live list held by this object; with no list set it returns null, not an
        // empty list.
        return winningNumbers;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        V1Winner winner = (V1Winner) o;
        // Lists are compared with List.equals, so order matters: ["1","2"] and ["2","1"] make
        // different winners.
        return Objects.equals(accountId, winner.accountId) &&
               Objects.equals(lotteryId, winner.lotteryId) &&
               Objects.equals(winningNumbers, winner.winningNumbers);
    }

    @Override
    public int hashCode() {
        // Objects.hash uses the same fields as equals, so equal winners share a hash; changing the
        // list after putting a winner in a HashSet changes its hash.
        return Objects.hash(accountId, lotteryId, winningNumbers);
    }


    @Override
    public String toString() {
        return "class V1Winner {\n" +
               "    accountId: " + toIndentedString(accountId) + "\n" +
               "    lotteryId: " + toIndentedString(lotteryId) + "\n" +
               "    winningNumbers: " + toIndentedString(winningNumbers) + "\n" +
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

    public V1Winner accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public V1Winner lotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
        return this;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setWinningNumbers(List<String> winningNumbers) {
        this.winningNumbers = winningNumbers;
    }

    public V1Winner winningNumbers(List<String> winningNumbers) {
        this.winningNumbers = winningNumbers;
        return this;
    }

}
