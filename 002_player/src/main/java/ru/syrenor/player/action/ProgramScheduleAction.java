package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.request.ScheduleRequest;

/**
 * Action of a row of the day programme (DayScheduleRequest). Starts the canvas thread and a
 * ScheduleRequest for that programme in the current language, returning true without waiting.
 * The programme id is the entry's id field.
 */
public final class ProgramScheduleAction implements Action {
   private Schedule program;
   private TVMIDlet midlet;

   public ProgramScheduleAction(Schedule program, TVMIDlet midlet) {
      this.program = program;
      this.midlet = midlet;
   }

   public final boolean execute() {
      (new Thread(TVMIDlet.getMainCanvas())).start();
      Hashtable params = new Hashtable();
      params.put("language", TVMIDlet.getLangId());
      params.put("prog", this.program.id);
      (new Thread(new ScheduleRequest(null, params, this.program.programTitle, this.midlet))).start();
      return true;
   }
}
