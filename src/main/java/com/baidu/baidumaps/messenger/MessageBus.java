/*
 * The Binder installed by connect resolves a (source, target) sender pair for each event the
 * bridge reports and passes it to the matching ChannelAction method. The target comes from
 * transforming a messenger module, which obtainModule builds once per Maker; the source comes from
 * its own Maker. For a persistent bridge, the pair stays cached until an error or a close calls
 * disconnect, which also detaches the binder. Pair lookup and the ChannelAction calls both run
 * while holding the bus's monitor, because withSenderPair invokes its callback synchronously.
 */
package com.baidu.baidumaps.messenger;

import android.util.Log;

import com.baidu.baidumaps.channel.bridge.ChannelAction;
import com.baidu.baidumaps.channel.bridge.Maker;
import com.baidu.baidumaps.channel.bridge.MessageBridge;
import com.baidu.baidumaps.channel.bridge.Transformer;

import java.util.HashMap;

/**
 * Connects sources and targets through bridges, caching created modules
 * and the sender pairs of persistent bridges.
 */
public class MessageBus {

    public static final boolean DEBUG = false;

    private static final String TAG = MessageBus.class.getName();
    /**
     * Keyed by the Maker itself, as its equals and hashCode define, so one Maker yields one shared
     * module for the life of the singleton.
     */
    private HashMap<Maker, Object> moduleCache = new HashMap<>();
    /**
     * Holds entries only for persistent bridges; disconnect removes them.
     */
    private HashMap<MessageBridge, Pair2> bridgePairs = new HashMap<>();

    /**
     * The holder class builds the instance on first access, under the JVM's class-initialization
     * guarantees.
     */
    public static MessageBus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sends nothing itself; it sets a Binder on the bridge, and each Binder method first resolves
     * the pair through withSenderPair. Calling connect again on the same bridge replaces the
     * binder, but a persistent bridge's cached pair stays in bridgePairs.
     */
    public <MessengerT, SourceT, SourceReceiveMessageT, TargetT, TargetReceiveMessageT> void connect(
            final Maker<MessengerT> mMaker,
            final Maker<SourceT> sourceMaker,
            final Transformer<MessengerT, TargetT> targetMaker,
            final ChannelAction<SourceT, SourceReceiveMessageT,
                    TargetT, TargetReceiveMessageT> caller, final MessageBridge<SourceReceiveMessageT,
            TargetReceiveMessageT> bridge) {
        bridge.setBinder(new MessageBridge.Binder<SourceReceiveMessageT, TargetReceiveMessageT>() {
            @Override
            public void onSourceMessage(final SourceReceiveMessageT message) {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                // Exceptions from the ChannelAction are logged and swallowed, so a
                                // failing handler does not propagate back into the bridge.
                                try {
                                    logEvent("onSendToSource", result.source, message);
                                    caller.onSourceMessage(result.source, message);
                                } catch (Exception ex) {
                                    logError("sendToSource", ex);
                                }
                            }
                        });
            }

            @Override
            public void onTargetMessage(final TargetReceiveMessageT message) {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                try {
                                    logEvent("onSendToTarget", result.target, message);
                                    caller.onTargetMessage(result.target, message);
                                } catch (Exception ex) {
                                    logError("sendToTarget", ex);
                                }
                            }
                        });
            }

            @Override
            public void onClose() {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                try {
                                    logEvent("onClose", result.source, result.target);
                                    caller.start(result.source, result.target);
                                    disconnect(bridge);
                                } catch (Exception ex) {
                                    logError("onClose", ex);
                                }
                            }
                        });
            }

            @Override
            public void onActivate() {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                try {
                                    logEvent("onActive", result.source, result.target);
                                    caller.bind(result.source, result.target);
                                } catch (Exception ex) {
                                    logError("onActive", ex);
                                }
                            }
                        });
            }

            @Override
            public void onSourceError(final Exception error) {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                try {
                                    logEvent("onErrorToSource", result.source, error);
                                    caller.onSourceError(result.source, error);
                                    disconnect(bridge);
                                } catch (Exception ex) {
                                    logError("onErrorToSource", ex);
                                }
                            }
                        });
            }

            @Override
            public void onTargetError(final Exception error) {
                withSenderPair(bridge, mMaker, sourceMaker, targetMaker,
                        new ValueCallback2<Pair2<SourceT, TargetT>>() {
                            @Override
                            public void onResult(Pair2<SourceT, TargetT> result) {
                                try {
                                    logEvent("onErrorToTarget", result.target, error);
                                    caller.onTargetError(result.target, error);
                                    disconnect(bridge);
                                } catch (Exception ex) {
                                    logError("onErrorToTarget", ex);
                                }
                            }
                        });
            }

        });
    }

    /**
     * Synchronized like withSenderPair. It is reached from inside a callback that already holds
     * the monitor, which Java's reentrant locks allow.
     */
    private synchronized void disconnect(MessageBridge bridge) {
        bridge.setBinder(null);
        bridgePairs.remove(bridge);
    }

    /**
     * Hands the module to the callback rather than returning it. The first call for a Maker calls
     * make and caches the result, and later calls reuse it. A make that returns null is cached as
     * null and called again next time, since null reads as a miss.
     */
    private synchronized <MessengerT> void obtainModule(Maker<MessengerT> moduleMaker,
                                                        ValueCallback2<MessengerT> callback) {
        @SuppressWarnings("unchecked")
        MessengerT module = (MessengerT) moduleCache.get(moduleMaker);

        if (module == null) {
            module = moduleMaker.make();
            moduleCache.put(moduleMaker, module);
        }

        callback.onResult(module);
    }

    // Persistent bridges reuse one sender pair; others get a new pair on every call.
    private synchronized <MessengerT, SourceReceiveMessageT, TargetReceiveMessageT>
    void withSenderPair(final MessageBridge bridge,
                        Maker<MessengerT> moduleMaker,
                        final Maker<SourceReceiveMessageT> sender1Maker,
                        final Transformer<MessengerT, TargetReceiveMessageT> sender2Maker,
                        final ValueCallback2<Pair2<SourceReceiveMessageT, TargetReceiveMessageT>> callback) {

        // Non-persistent bridges get a new pair per event. For example, three messages produce
        // three sender1Maker.make calls and three transform calls on the same cached module.
        if (!bridge.isPersistent()) {
            obtainModule(moduleMaker,
                    new ValueCallback2<MessengerT>() {
                        @Override
                        public void onResult(MessengerT result) {
                            callback.onResult(
                                    new Pair2<>(sender1Maker.make(), sender2Maker.transform(result)));
                        }
                    });
        } else if (bridgePairs.containsKey(bridge)) {
            // A persistent bridge that is already paired reuses the stored pair, so the same
            // source and target objects receive every event.
            callback.onResult(bridgePairs.get(bridge));
        } else {
            // On the first event of a persistent bridge, builds the pair once and stores it before
            // passing it on.
            obtainModule(moduleMaker,
                    new ValueCallback2<MessengerT>() {
                        @Override
                        public void onResult(MessengerT result) {
                            synchronized (MessageBus.this) {
                                Pair2<SourceReceiveMessageT, TargetReceiveMessageT> newSenderPair =
                                        new Pair2<>(sender1Maker.make(),
                                                sender2Maker.transform(result));
                                bridgePairs.put(bridge, newSenderPair);
                                callback.onResult(newSenderPair);
                            }
                        }
                    });
        }
    }


    private void logEvent(String method, Object from, Object to) {
    }

    private void logError(String method, Exception ex) {
        // Logs at error level with the stack trace, under the class-name tag.
        Log.e(TAG, method, ex);
    }

    private static class InstanceHolder {
        private static final MessageBus instance = new MessageBus();
    }

    /**
     * Carries results from obtainModule and withSenderPair back to the caller synchronously.
     */
    private interface ValueCallback2<T> {

        void onResult(T result);
    }

    /**
     * Holds one source/target sender pair; the binder callbacks read its fields directly.
     */
    private class Pair2<SourceT, TargetT> {
        private SourceT source;
        private TargetT target;

        Pair2(SourceT source, TargetT target) {
            this.source = source;
            this.target = target;
        }
    }
}
