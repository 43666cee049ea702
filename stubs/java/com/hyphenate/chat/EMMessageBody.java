package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMMessageBody (com.hyphenate.chat): what a message carries, by its type.
 */
public abstract class EMMessageBody {
}
