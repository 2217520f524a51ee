/*
 * Builds a Card by reflection through its public one-argument Context constructor, passing the
 * task manager's container activity, then calls onCreate before returning the card.
 */
package com.baidu.mapframework.scenefw;

import android.content.Context;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.lang.reflect.Constructor;

public class CardFactory {
    /**
     * Create Card.
     */
    public static Card createCard(Class<? extends Card> cardClz) {
        try{
            Constructor<? extends Card> constructor = cardClz.getConstructor(Context.class);
            if (constructor != null) {
                Card card = constructor.newInstance(TaskManagerFactory.getTaskManager()
                        .getContainerActivity());
                card.onCreate();
                return card;
            } else {
                SceneLog.error("createCard constructor not found");
            }
        }catch (Exception e){
            SceneLog.errorWithException("createCard exception", e);
        }
        return null;
    }
}
