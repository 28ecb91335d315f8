// Stand-in for the RongCloud IM SDK's message (a sign-in/IM service that isn't rebuilt): the imlib callbacks only name the type.
package io.rong.imlib.model;

public class Message {
}
