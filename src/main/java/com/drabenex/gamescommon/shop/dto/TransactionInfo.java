/*
 * Request body with two shapes. A Play receipt sets transaction_id and receipt; an Amazon receipt
 * sets type, user_id and token. Fields the chosen constructor doesn't set stay null.
 */
package com.drabenex.gamescommon.shop.dto;

/**
 * A store receipt sent to the server to be checked.
 */
public class TransactionInfo {

    private String type;
    private String transaction_id;
    private String receipt;
    private String user_id;
    private String token;

    public TransactionInfo(String transactionId, String receipt) {
        this.transaction_id = transactionId;
        this.receipt = receipt;
    }

    public TransactionInfo(String type, String amazonUserId, String amazonToken) {
        this.type = type;
        this.user_id = amazonUserId;
        this.token = amazonToken;
    }
}
