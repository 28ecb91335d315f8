// Stand-in for the host event bus's EventBusException: unchecked failure of register/unregister/dispatch.
package com.calbedor.aheventbus;

public class EventBusException extends RuntimeException {

    public EventBusException(String message) {
        super(message);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
