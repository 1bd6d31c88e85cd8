// Stand-in for an R8-merged state box of androidx.recyclerview.widget (library internals, not rebuilt).
// b and c hold the state of the role it plays; d is the cursor-name table that ChannelHandler builds once.
// As the video player's queued event sink (kind 21) it keeps the events it is given until a sink is
// set in b, and N() hands them on.
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.Map;
import messaging.EventSink;

public class k0_2 implements EventSink {
    public static Map<String, Integer> d;
    public Object b;
    public Object c;
    private final ArrayList<Object> queue = new ArrayList<>();

    public k0_2(int kind) {
    }

    @Override
    public void success(Object event) {
        queue.add(event);
        N();
    }

    public void N() {
        if (b == null) return;
        for (Object event : queue) ((EventSink) b).success(event);
        queue.clear();
    }
}
