package com.lanvilio.callscreen.function;

/**
 * 通话界面功能模块的基类
 *
 * @param <C> 执行任务时读取的条件
 * @param <E> 模块操作的界面元素
 * @param <R> 任务结果
 */
public abstract class BaseFunction<C, E, R> {
    /**
     * 由 create() 通过 getElements() 取得；界面重建后需再次调用 create()
     */
    protected E mElements;

    public abstract C getCondition();

    public abstract E getElements();

    public abstract void init();

    public abstract void doJob(int job, Callback<R> callback);

    public void create() {
        mElements = getElements();
        init();
    }
}
