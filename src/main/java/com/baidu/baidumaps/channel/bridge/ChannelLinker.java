/*
 * Joins two endpoints through a MessageBridge registered with MessageBus. sendThroughChannel
 * handles one request: the message reaches a messenger through a CallAction, and the first reply
 * or error comes back to a Callback, with the bridge closed after a reply. linkChannels joins an
 * existing MessageChannel with one built from the messenger and forwards messages, errors and
 * completion both ways until either side completes. In both methods the ChannelAction holds the
 * per-end delivery logic and the bridge carries events between the ends. MessageBus.connect is
 * always called before any event is pushed into the bridge.
 */
package com.baidu.baidumaps.channel.bridge;

import com.baidu.baidumaps.messenger.Callback;
import com.baidu.baidumaps.messenger.MessageBus;
import com.baidu.baidumaps.messenger.MessageChannel;

public class ChannelLinker {
    /**
     * Type roles: the caller sends TargetReceiveMessageT towards the messenger and expects
     * SourceReceiveMessageT back through callback. moduleMaker and targetMaker are passed
     * unchanged to MessageBus.connect, which decides how the messenger is obtained from them.
     */
    public static <MessengerT, TargetReceiveMessageT, SourceReceiveMessageT> void sendThroughChannel(final
                                                                                                  TargetReceiveMessageT
                                                                                                          message,
                                                                                                  final Callback<SourceReceiveMessageT> callback,
                                                                                                  Maker<MessengerT> moduleMaker,
                                                                                                  final Transformer<MessengerT, MessengerT> targetMaker,
                                                                                                  final CallAction<MessengerT,
                                                                                                          TargetReceiveMessageT, SourceReceiveMessageT> callAction) {

        // Source-end maker: make returns the same caller-supplied callback instance on every call
        // and never builds a new one.
        Maker<Callback<SourceReceiveMessageT>> sourceMaker = new Maker<Callback<SourceReceiveMessageT>>() {
            @Override
            public Callback<SourceReceiveMessageT> make() {
                return getCallback();
            }

            public Callback<SourceReceiveMessageT> getCallback() {
                return callback;
            }
        };

        // Non-persistent bridge: this path expects a single reply, and the reply handler below
        // closes the bridge after forwarding it.
        final MessageBridge<SourceReceiveMessageT, TargetReceiveMessageT> bridge =
	        new MessageBridge<>(false);

        // The source end is the caller's Callback and the target end is the messenger. bind and
        // start do nothing, because a Callback has no listener to attach and nothing to open.
        ChannelAction<Callback<SourceReceiveMessageT>, SourceReceiveMessageT, MessengerT, TargetReceiveMessageT> caller = new
                ChannelAction<Callback<SourceReceiveMessageT>, SourceReceiveMessageT, MessengerT, TargetReceiveMessageT>() {
                    @Override
                    public void bind(final Callback<SourceReceiveMessageT> source, final MessengerT target) {
                        bindCallback(source, target);
                    }

                    @Override
                    public void start(final Callback<SourceReceiveMessageT> source, final MessengerT target) {
                        startCallback(source, target);
                    }

                    @Override
                    public void onSourceMessage(Callback<SourceReceiveMessageT> source,
                                                SourceReceiveMessageT
                                                        message) {
                        deliverMessage(source, message);
                    }

                    @Override
                    public void onTargetMessage(MessengerT target, TargetReceiveMessageT message) {
                        // A target-bound message is not delivered directly. callAction performs
                        // the call on the messenger and reports back through a fresh Callback.
                        // That Callback routes the result into the bridge, so it reaches the
                        // source through onSourceMessage or onSourceError.
                        callAction.invoke(target, message,
                                new Callback<SourceReceiveMessageT>() {
                                    @Override
                                    public void onMessage(SourceReceiveMessageT message) {
                                        bridge.sendToSource(message);
                                        // Close follows the send so the reply is forwarded before
                                        // the bridge shuts. An error, below, is forwarded without
                                        // closing.
                                        bridge.close();
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        bridge.errorToSource(error);
                                    }
                                });
                    }

                    @Override
                    public void onSourceError(Callback<SourceReceiveMessageT> source, Exception error) {
                        deliverError(source, error);
                    }

                    // Errors raised on the messenger end are dropped here; only errors reported
                    // through callAction's callback reach the caller.
                    @Override
                    public void onTargetError(MessengerT target, Exception error) {
                    }

                    // Last step of a reply: the caller's callback receives the message that the
                    // bridge forwarded.
                    public void deliverMessage(Callback<SourceReceiveMessageT> source, SourceReceiveMessageT message) {
                        source.onMessage(message);
                    }

                    public void deliverError(Callback<SourceReceiveMessageT> source, Exception error) {
                        source.onError(error);
                    }

                    public void bindCallback(Callback<SourceReceiveMessageT> source, MessengerT target) {
                    }

                    public void startCallback(Callback<SourceReceiveMessageT> source, MessengerT target) {
                    }
                };


        // The bridge logs and drops every send while it has no binder, so the request is pushed in
        // only after connect has received the bridge.
        MessageBus.getInstance().connect(moduleMaker, sourceMaker, targetMaker, caller, bridge);

        // If a binder is set, it receives this request as onTargetMessage. With no binder the
        // request is only logged, and the callback never fires.
        bridge.sendToTarget(message);
    }

    /**
     * Links fromChannel, the source end, with a channel that channelAction builds for the
     * messenger, the target end. The type order is reversed: fromChannel is
     * MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> while the created channel is
     * MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT>. So what one side emits matches
     * what the other side receives.
     */
    public static <MessengerT, TargetReceiveMessageT, SourceReceiveMessageT> void linkChannels(final
                                                                                             MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> fromChannel,
                                                                                             Maker<MessengerT> moduleMaker,
                                                                                             final ChannelFactory<MessengerT, TargetReceiveMessageT, SourceReceiveMessageT> channelAction) {

        // Source-end maker: it returns the given fromChannel on each call rather than creating a
        // channel.
        Maker<MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT>> sender1Maker = new Maker<MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT>>() {
            @Override
            public MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> make() {
                return getChannel();
            }

            public MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> getChannel() {
                return fromChannel;
            }
        };

        // The target end is built on demand from the messenger that MessageBus passes in, by
        // delegating to channelAction.createChannel.
        Transformer<MessengerT, MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT>> sender2Maker = new
                Transformer<MessengerT, MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT>>() {
                    @Override
                    public MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> transform(MessengerT
                                                                                                          messenger) {
                        return toChannel(messenger);
                    }

                    public MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> toChannel(MessengerT
                                                                                                          messenger) {
                        return channelAction.createChannel(messenger);
                    }
                };


	    // Persistent bridge: unlike sendThroughChannel, no message closes it. It is closed only
	    // when either channel's listener reports onComplete.
	    final MessageBridge<SourceReceiveMessageT, TargetReceiveMessageT> bridge =
	            new MessageBridge<>(true);


	    // Listens on the source channel. What it emits goes to the target end, its errors are
	    // reported as target errors, and its completion closes the whole bridge.
	    MessageChannel.Listener<TargetReceiveMessageT> binder1 = new MessageChannel.Listener<TargetReceiveMessageT>
                () {

            @Override
            public void onMessage(TargetReceiveMessageT message) {
                bridge.sendToTarget(message);
            }

            @Override
            public void onError(Exception error) {
                bridge.errorToTarget(error);
            }

            @Override
            public void onComplete() {
                bridge.close();
            }
        };

        // Mirror of binder1 for the target channel: messages and errors flow back to the source
        // end, and completion on this side also closes the bridge.
        MessageChannel.Listener<SourceReceiveMessageT> binder2 = new MessageChannel.Listener<SourceReceiveMessageT>() {
            @Override
            public void onMessage(SourceReceiveMessageT message) {
                bridge.sendToSource(message);
            }

            @Override
            public void onError(Exception error) {
                bridge.errorToSource(error);
            }

            @Override
            public void onComplete() {
                bridge.close();
            }
        };

        // Both ends are MessageChannels, so each callback maps to a channel method: messages to
        // onReceive, errors to onFailure, bind to setListener and start to onOpen.
        ChannelAction<MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT>, SourceReceiveMessageT,
                MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT>, TargetReceiveMessageT> caller = new
                ChannelAction<MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT>, SourceReceiveMessageT,
                        MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT>, TargetReceiveMessageT>() {


                    @Override
                    public void bind(final MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                     final MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target) {
                        bindChannels(source, target);
                    }

                    @Override
                    public void start(final MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                      final MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target) {
                        openChannels(source, target);
                    }

                    @Override
                    public void onSourceMessage(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                                SourceReceiveMessageT
                                                        message) {
                        deliverToSource(source, message);
                    }

                    @Override
                    public void onTargetMessage(MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target,
                                                TargetReceiveMessageT
                                                        message) {
                        deliverToTarget(target, message);
                    }

                    @Override
                    public void onSourceError(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                              Exception error) {
                        failSource(source, error);
                    }

                    @Override
                    public void onTargetError(MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target,
                                              Exception error) {
                        failTarget(target, error);
                    }

                    public void deliverToTarget(MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target,
                                                TargetReceiveMessageT message) {
                        target.onReceive(message);
                    }

                    public void deliverToSource(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                                SourceReceiveMessageT message) {
                        source.onReceive(message);
                    }

                    public void failSource(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                           Exception failure) {
                        source.onFailure(failure);
                    }

                    public void failTarget(MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target,
                                           Exception failure) {
                        target.onFailure(failure);
                    }

                    public void bindChannels(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                             MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target) {
                        // Attaches binder1 and binder2, so each channel's output enters the bridge
                        // headed for the opposite end.
                        source.setListener(binder1);
                        target.setListener(binder2);
                    }

                    public void openChannels(MessageChannel<TargetReceiveMessageT, SourceReceiveMessageT> source,
                                             MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> target) {
                        source.onOpen();
                        target.onOpen();
                    }
                };


	    MessageBus.getInstance().connect(moduleMaker, sender1Maker, sender2Maker, caller, bridge);
	    // Called after connect, for the same binder reason as the send in sendThroughChannel. No
	    // message is pushed here; traffic comes from the channels themselves through binder1 and
	    // binder2.
	    bridge.activate();
    }

    /**
     * Builds the target-end channel for a messenger; it is called through sender2Maker each time
     * transform runs.
     */
    public interface ChannelFactory<MessengerT, TargetReceiveMessageT, SourceReceiveMessageT> {
        MessageChannel<SourceReceiveMessageT, TargetReceiveMessageT> createChannel(MessengerT messenger);
    }

    /**
     * Performs one call on the messenger and reports the outcome through callback. onMessage sends
     * the reply to the caller and closes the bridge; onError forwards the error without closing.
     */
    public interface CallAction<MessengerT, TargetReceiveMessageT, SourceReceiveMessageT> {
        void invoke(MessengerT messenger, TargetReceiveMessageT message,
                    Callback<SourceReceiveMessageT> callback);
    }
}
