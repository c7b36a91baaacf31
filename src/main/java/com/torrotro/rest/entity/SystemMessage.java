package com.torrotro.rest.entity;

/**
 * A system message.
 */
public class SystemMessage extends ListMessage {
}
