package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.request.OrderRequest;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.TextUtils;

public final class VideoLoginAction implements StatefulAction {
    /**
     * No constructor sets expectedCode. Both codes come from separate Config.getNoKey() calls, and
     * only setKeyCode changes currentCode.
     */
    private int expectedCode = Config.getNoKey(); //код, с которым выполняется действие
    private int currentCode = Config.getNoKey(); //код с которым пришла комманда на выполнение
    private Schedule video; //параметры видео которое собираюсь показывать
    private TVMIDlet midlet;

    public VideoLoginAction(Schedule video, TVMIDlet midlet) {
        this.video = video;
        this.midlet = midlet;
    }

    /** Выполняет действие */
    public final boolean execute() {
        if (currentCode == expectedCode) {
            //запускает анимацию отображения запроса
            Thread thread = new Thread(TVMIDlet.getMainCanvas());
            thread.start();
            //формирует сообщение с параметрами запроса
            Hashtable request = new Hashtable();
            UserInfo creds = TVMIDlet.getCredentials();
            request.put("login", TextUtils.urlEncode(creds.login));
            creds = TVMIDlet.getCredentials();
            request.put("password", TextUtils.urlEncode(creds.password));
            request.put("language", TVMIDlet.getLangId());
            // The order request identifies the video by its id field.
            request.put("video", video.id);

            // OrderRequest runs on its own thread, so true is returned without waiting for the
            // reply.
            Thread thl = new Thread(new OrderRequest(null, request, midlet));
            thl.start();
            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }
}
