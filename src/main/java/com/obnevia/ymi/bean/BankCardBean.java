/*
 * Holds the reply for the bank card list: the holder's truename and a list of cards, each with
 * bid, bankcard, bankname and cardtype as strings. Gson sets the private fields by matching JSON
 * keys to field names, so a renamed field stays null.
 */
package com.obnevia.ymi.bean;

import java.util.List;

/**
 * The data of /client/account/readbankcard.php: the holder's real name and the bound cards (Gson fills it).
 */
public class BankCardBean {

    private String truename;
    private List<BankBean> bank;

    public String getTruename() {
        return truename;
    }

    public List<BankBean> getBank() {
        return bank;
    }

    /**
     * One bound card from the bank list.
     */
    public static class BankBean {
        private String bid;
        private String bankcard;
        private String bankname;
        private String cardtype;

        public String getBid() {
            return bid;
        }

        public String getBankcard() {
            return bankcard;
        }

        public String getBankname() {
            return bankname;
        }

        public String getCardtype() {
            return cardtype;
        }
    }
}
