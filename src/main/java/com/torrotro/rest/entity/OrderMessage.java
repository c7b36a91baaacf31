package com.torrotro.rest.entity;

/**
 * An order message.
 */
public class OrderMessage extends ListMessage {
}
