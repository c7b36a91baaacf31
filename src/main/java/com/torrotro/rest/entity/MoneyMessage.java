package com.torrotro.rest.entity;

/**
 * A money message.
 */
public class MoneyMessage extends ListMessage {
}
