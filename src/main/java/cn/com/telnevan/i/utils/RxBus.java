/*
 * A process-wide event bus: post pushes any object into one shared subject, and each subscriber
 * gets its own typed stream through toObserverable, receiving only events posted after it
 * subscribes. Subscriptions are grouped per string tag so a screen can drop all of its
 * subscriptions at once with unSubscribe; the Object overloads use the tag's class name as that
 * key.
 */
package cn.com.telnevan.i.utils;

import androidx.collection.ArrayMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * RxBus,带Tag的全局单例消息总线
 */
public class RxBus {

    /**
     * Wrapping in SerializedSubject lets post be called from several threads without breaking the
     * subject's serial onNext contract.
     */
    private final Subject bus;
    private static volatile RxBus defaultInstance;
    /**
     * Created lazily on the first addSubscription; access is not synchronized, unlike the
     * singleton itself.
     */
    private ArrayMap<String, CompositeSubscription> mSubscriptionMap;

    private RxBus() {
        // PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * 单例RxBus
     */
    public static RxBus getDefault() {
        // Double-checked locking: the volatile field is read once into a local on the fast path,
        // and the lock is taken only while no instance exists yet.
        RxBus rxBus = defaultInstance;
        if (rxBus == null) {
            synchronized (RxBus.class) {
                rxBus = defaultInstance;
                if (defaultInstance == null) {
                    rxBus = new RxBus();
                    defaultInstance = rxBus;
                }
            }
        }
        return rxBus;
    }

    /**
     * 发送
     */
    public void post(Object o) {
        bus.onNext(o);
    }

    /**
     * 转成特定类型的 Observable
     *
     * @param eventType 事件类型
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType filters and casts, so a subscriber for a base class also receives posted
        // subclasses.
        return bus.ofType(eventType);
    }

    public void addSubscription(Object tag, Subscription subscription) {
        // Keyed by class name, so two instances of the same class share one composite, and
        // unSubscribe on either cancels both.
        addSubscription(tag.getClass().getName(), subscription);
    }

    public void addSubscription(String tag, Subscription subscription) {
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new ArrayMap<>();
        }
        // A tag seen before adds to its existing composite rather than replacing it, so earlier
        // subscriptions stay cancellable.
        if (mSubscriptionMap.get(tag) != null) {
            mSubscriptionMap.get(tag).add(subscription);
        } else {
            CompositeSubscription compositeSubscription = new CompositeSubscription();
            compositeSubscription.add(subscription);
            mSubscriptionMap.put(tag, compositeSubscription);
        }
    }

    /**
     * 取消订阅
     */
    public void unSubscribe(String tag) {
        if (mSubscriptionMap == null) {
            return;
        }
        if (!mSubscriptionMap.containsKey(tag)) {
            return;
        }
        if (mSubscriptionMap.get(tag) != null) {
            mSubscriptionMap.get(tag).unsubscribe();
        }
        // The entry is removed after unsubscribing, so a later add for the same tag starts a fresh
        // composite.
        mSubscriptionMap.remove(tag);
    }

    public void unSubscribe(Object tag) {
        unSubscribe(tag.getClass().getName());
    }
}
