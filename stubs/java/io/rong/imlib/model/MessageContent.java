// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base type of message bodies.
package io.rong.imlib.model;

public abstract class MessageContent {
}
