package com.pelsatra.base;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the app as Android does, from the manifest, after clearing the SDK's
 * singletons that outlive a Robolectric test; reads what the SDK and its stand-ins log.
 */
public final class Host {
    private static final Class<?>[] SINGLETONS = {
            com.pelsatra.warrior.sdk.WarriorUtil.class,
            com.talviria.core.WarriorGame.class,
            com.talviria.common.WarriorGameInfo.class,
            com.talviria.dbHelper.WarriorSQLiteTools.class,
            com.talviria.purchase.bridge.WarriorPayBridge.class,
            com.talviria.gameServer.purchase.bridge.WarriorPay.class,
            com.talviria.paychannel.WarriorPayChannel.class,
            com.talviria.gameServer.purchase.WarriorGameServerPurchase.class,
            com.talviria.purchase.WarriorPurchaseSystem.class,
            com.talviria.gameServer.login.WarriorGameServerLogin.class,
            com.talviria.gameServer.gameData.WarriorGameServerData.class,
            com.talviria.mediationad.WarriorTPAdSdk.class,
            com.talviria.warriorAnalytics.WarriorThinkingAnalytics.class,
            com.talviria.googleUMP.WarriorGoogleUMP.class,
    };

    private Host() {}

    public static ActivityController<MainActivity> start() {
        for (Class<?> cls : SINGLETONS) {
            set(cls, null);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Puts the instance in place of the class's singleton. */
    public static void set(Class<?> cls, Object instance) {
        try {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, instance);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What was logged under the tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many messages logged under the tag contain the text. */
    public static long count(String tag, String text) {
        return logs(tag).stream().filter(message -> message.contains(text)).count();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
