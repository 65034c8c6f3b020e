// Stand-in for Google Play Games' QuestBuffer: loaded quests, held in memory.
package com.google.android.gms.games.quest;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class QuestBuffer extends DataBuffer<Quest> {
    QuestBuffer(List<Quest> quests) {
        super(quests);
    }
}
