package com.lordavex.commons.struts2;

/**
 * 实现本接口标示此Action为单件模式，每个线程都使用相同的一个Action实例<br>
 * 既然Action做了单件模式，那么实现的时候一定要注意多线程的问题<br>
 */

public interface SingleImmune {

}
