/*
 * Abstract callbacks that drive the two ends of a bridged exchange. bind and start each take both
 * ends, while messages and errors arrive one end at a time. ChannelLinker supplies anonymous
 * implementations: one for a Callback paired with a messenger, one for two MessageChannels.
 */
package com.baidu.baidumaps.channel.bridge;

public abstract class ChannelAction<SourceT, SourceReceiveMessageT, TargetT,
	TargetReceiveMessageT> {
	public abstract void bind(SourceT source, TargetT target);

	public abstract void start(SourceT source, TargetT target);

	public abstract void onSourceMessage(SourceT source,
			SourceReceiveMessageT message);

	public abstract void onTargetMessage(TargetT target,
			TargetReceiveMessageT message);

	public abstract void onSourceError(SourceT source, Exception error);

	public abstract void onTargetError(TargetT target, Exception error);
}
