// Stands in for the Rong IM SDK's MessageContent: what a message carries.
package io.rong.imlib.model;

public abstract class MessageContent {
}
