package com.ixvorio.agent.methods;

import com.ixvorio.agent.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 记住一次请求的调用（对象、方法名、参数类型、参数），token 失效重新登录后再调用一次。
 * ifAction 为 true 表示这次请求已由重新调用接手，回调的 onFinished 不再收尾。
 */
public class ReActionMethod {
    private Object mObject;
    private String mMethodName;
    private Class<?>[] mParameterTypes;
    private Object[] mArgs;
    /**
     * Only stored here and never read by action(); the request's own callback decides what to do
     * with it.
     */
    private boolean ifAction = false;

    public void setActionMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] args) {
        mObject = object;
        mMethodName = methodName;
        // Nulls become empty arrays, so findMethod matches a no-argument method and invoke passes
        // zero arguments.
        mParameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        mArgs = args == null ? new Object[0] : args;
    }

    public boolean getIfAction() {
        return ifAction;
    }

    public void setIfAction(boolean ifAction) {
        this.ifAction = ifAction;
    }

    /**
     * 再调用一次记住的方法，返回是否调用成功
     */
    public boolean action() {
        if (mObject == null || mMethodName == null) {
            return false;
        }
        Method method = findMethod();
        if (method == null) {
            LogUtils.e("ReActionMethod", "no method " + mMethodName);
            return false;
        }
        try {
            // Needed because findMethod can return a private method or a non-public method
            // inherited from a superclass.
            method.setAccessible(true);
            method.invoke(mObject, mArgs);
            return true;
        } catch (Exception e) {
            LogUtils.e("ReActionMethod", mMethodName + ": " + e);
            return false;
        }
    }

    /**
     * 按方法名和参数类型找（包括父类和私有方法）
     */
    private Method findMethod() {
        for (Class<?> c = mObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Walks from the runtime class upward, so a subclass's method is found before the
                // parent's one.
                return c.getDeclaredMethod(mMethodName, mParameterTypes);
            } catch (NoSuchMethodException e) {
                // 到父类中继续找
            }
        }
        return null;
    }
}
