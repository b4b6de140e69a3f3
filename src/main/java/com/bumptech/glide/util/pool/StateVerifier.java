/*
 * Carries one released flag, which setReleased writes and package code reads directly.
 */
package com.bumptech.glide.util.pool;

/**
 * 池化对象的状态校验：记录对象是否已被释放回池中
 */
public class StateVerifier {
    boolean released;

    public void setReleased(boolean isReleased) {
        released = isReleased;
    }
}
