// Stand-in for the host permission library's Action: the callback of a permission result.
package com.calbedor.business.permission;

public interface Action<T> {
    void onAction(T data);
}
