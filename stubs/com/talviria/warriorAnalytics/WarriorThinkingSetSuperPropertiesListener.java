// Stand-in for the maker's ThinkingData module: the game's source of properties for every event.
package com.talviria.warriorAnalytics;

import org.json.JSONObject;

public interface WarriorThinkingSetSuperPropertiesListener {
    JSONObject getDynamicSuperProperties();
}
