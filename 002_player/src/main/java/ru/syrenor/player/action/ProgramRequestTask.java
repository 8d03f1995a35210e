package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.DayScheduleRequest;

/**
 * Starts the canvas thread and a DayScheduleRequest for one channel and date in the current
 * language, returning true without waiting. Channel, date and language id must be non-null, since
 * Hashtable rejects null values.
 */
public final class ProgramRequestTask implements Action {
   private String channelId;
   private String date;
   private TVMIDlet midlet;

   public ProgramRequestTask(String channelId, String date, TVMIDlet midlet) {
      this.channelId = channelId;
      this.date = date;
      this.midlet = midlet;
   }

   public final boolean execute() {
      (new Thread(TVMIDlet.getMainCanvas())).start();
      Hashtable params = new Hashtable();
      params.put("date", this.date);
      params.put("channel", this.channelId);
      params.put("language", TVMIDlet.getLangId());
      (new Thread(new DayScheduleRequest(null, params, this.midlet))).start();
      return true;
   }
}
