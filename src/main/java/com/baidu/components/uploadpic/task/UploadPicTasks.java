/*
 * Sends an UploadPicMessage through ChannelLinker with a callback for a String result, supplying a
 * factory that makes a new UploadPicMessenger, a transformer, and an action that calls send on the
 * messenger with the message and callback.
 */
package com.baidu.components.uploadpic.task;

import com.baidu.baidumaps.messenger.Callback;
import com.baidu.baidumaps.channel.bridge.ChannelLinker;
import com.baidu.baidumaps.channel.bridge.Maker;
import com.baidu.baidumaps.channel.bridge.Transformer;
import com.baidu.components.uploadpic.UploadPicMessage;
import com.baidu.components.uploadpic.UploadPicMessenger;

public final class UploadPicTasks {

	private static final Maker<UploadPicMessenger> taskFactory = new Maker<UploadPicMessenger>() {

		@Override
		public UploadPicMessenger make() {
			return new UploadPicMessenger();
		}
	};

	private static final Transformer<UploadPicMessenger, UploadPicMessenger> taskConverter = new Transformer<UploadPicMessenger, UploadPicMessenger>() {

		@Override
		public UploadPicMessenger transform(UploadPicMessenger t) {
			// Returns its argument unchanged, so no conversion is applied between the made type
			// and the type the action receives.
			return t;
		}
	};

	public static void submitUpload(UploadPicMessage specifier,
			Callback<String> cb) {

		ChannelLinker.sendThroughChannel(specifier, cb, taskFactory,
				taskConverter,
				new ChannelLinker.CallAction<UploadPicMessenger, UploadPicMessage, String>() {

					@Override
					public void invoke(final UploadPicMessenger messenger,
							UploadPicMessage s, Callback<String> cb) {
						messenger.send(s, cb);
					}

				});
	}
}
