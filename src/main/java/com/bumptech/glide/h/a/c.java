package com.bumptech.glide.h.a;

/**
 * 池化对象的状态校验：记录对象是否已被释放回池中
 */
public class c {
    boolean released;

    public void a(boolean isReleased) {
        released = isReleased;
    }
}
