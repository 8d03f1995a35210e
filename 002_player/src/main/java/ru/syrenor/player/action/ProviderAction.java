package ru.syrenor.player.action;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.SetupRequest;

/**
 * Action of an operator row: stores the operator id in the "provider-id" record store, where the
 * login request reads it on later starts, then requests the setup for that provider.
 */
public final class ProviderAction implements Action {
	private String providerId;
	private TVMIDlet midlet;

	public ProviderAction(String providerId, TVMIDlet midlet) {
		this.providerId = providerId;
		this.midlet = midlet;
	}

	public final boolean execute() {
        RecordStore record = null;
        try {
            record = RecordStore.openRecordStore("provider-id", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(providerId);
            dos.flush();

            byte[] data = baos.toByteArray();
            // setRecord fails while record 1 does not exist, and then addRecord creates it. In a
            // new store that first record gets id 1, which the login request reads.
            try {
                record.setRecord(1, data, 0, data.length);
            } catch (Exception ex) {
                record.addRecord(data, 0, data.length);
            }
            baos.reset();
            baos.close();
            dos.close();
            record.closeRecordStore();
        } catch (Exception ex) {
            // A failed save only means the provider is asked for again at the next login.
            TVMIDlet.getLogger().log("Error save provider-id");
            if (record != null) {
                try {
                    record.closeRecordStore();
                } catch (Exception closed) {
                }
            }
        }

        new Thread(TVMIDlet.getMainCanvas()).start();
        Hashtable args = new Hashtable();
        args.put("mcc", "250");
        args.put("mnc", "255");
        args.put("provider", providerId);
        args.put("language", TVMIDlet.getLangId());
        args.put("client_type", "cell");

        new Thread(new SetupRequest(null, args, midlet)).start();
        return true;
    }
}
