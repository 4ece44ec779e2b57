/*
 * Stands in for the laboratory server once a surgery has been registered. Each connection returned
 * by connectToServer decrypts the orders sent to the lab with the lab's private key, turns each
 * one into a random report queued for the sender, and hands queued reports back encrypted with the
 * sender's uploaded public key. All connections share the maps below, keyed by the account name
 * they were opened with. That name must equal the surgery's lab customer id for the lookups to
 * succeed. registerSurgeryAndDoKeyExchange has to run first; enableRandomRepliesWithoutOrders
 * optionally makes empty downloads produce random reports.
 */
package de.brinotec.labconn2.surgeryclient.demo;

import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.model.Report;
import de.brinotec.labconn2.commons.serverapi.LaboratoryData;
import de.brinotec.labconn2.commons.serverapi.SurgeryClientServer;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.commons.test.RandomStuff;
import de.brinotec.labconn2.commons.updater.UpdateSite;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.serverconnector.ServerConnectionFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.xmlrpc.XmlRpcException;

public class FakeServerWithRandomReplies implements ServerConnectionFactory {

    /**
     * Reports waiting for download per account; an entry exists only after registration, and its
     * presence is what marks an account as a known sender.
     */
    private Map<String, Queue<Report>>              pendingReports         = new HashMap<String, Queue<Report>>();

    /**
     * Public keys uploaded per account, used to encrypt downloaded reports.
     */
    private Map<String, PublicKey>                  uploadedPublicKeys     = new HashMap<String, PublicKey>();

    /**
     * Surgeries for which an empty download is filled with random reports for their active
     * doctors.
     */
    private Map<String, CustomizedSurgery>          randomReplyEnabledSurgeries = new HashMap<String, CustomizedSurgery>();

    /**
     * One key pair per instance: its public half is given to registered surgeries and its private
     * half decrypts their orders.
     */
    private KeyPair                                 laboratoryKeyPair      = Cryptographer.generateKeyPair();

    private Cryptographer                           cryptographer          = new Cryptographer();

    public void registerSurgeryAndDoKeyExchange(CustomizedSurgery surgery) throws Exception {
        surgery.ensurePublicKeyPublication();
        // The snapshot is taken after ensurePublicKeyPublication and before the server settings
        // below, so commit receives the state without those settings.
        CustomizedSurgery old = surgery.clone();

        surgery.setLaboratoryAccountName(this.getLabAccName());
        surgery.setServerAddress("internal://fakeServer");
        surgery.setServerPassword("password");
        surgery.setLaboratoryPublicKey(this.laboratoryKeyPair.getPublic());

        surgery.commit(old);

        // Registration opens an empty queue under the customer id, which later connections must
        // use as their account name.
        this.pendingReports.put(surgery.getLabCustomerId(), new LinkedList<Report>());
    }

    @Override
    public UpdateSite connectToUpdateSite(String address, String account, String password) throws MalformedURLException, Exception {
        // Update sites are not simulated.
        throw new UnsupportedOperationException();
    }

    @Override
    public SurgeryClientServer connectToServer(String address, final String account, String password) throws MalformedURLException, Exception {
        return new SurgeryClientServer() {

            @Override
            public PublicKey getPublicKey(String username) throws XmlRpcException, IllegalArgumentException {
                // Only the lab account has a known key; any other name yields null.
                return username.equals(getLabAccName()) ? laboratoryKeyPair.getPublic() : null;
            }

            @Override
            public void uploadPublicKey(PublicKey key) throws XmlRpcException {
                uploadedPublicKeys.put(account, key);
            }

            @Override
            public void sendMessage(String recipientId, byte[] message) throws XmlRpcException, IllegalArgumentException {
                // The recipient is checked before the sender, so a wrong recipient fails with
                // IllegalArgumentException even for an unregistered account.
                if (!getLabAccName().equals(recipientId)) throw new IllegalArgumentException("Unbekannter Empfänger");

                if (!pendingReports.containsKey(account)) throw new XmlRpcException("Unbekannter Sender");
                try {
                    // The message must decrypt to an Order; the reply is queued rather than
                    // returned and arrives with the next download.
                    Order request = (Order) cryptographer.decrypt(message, laboratoryKeyPair.getPrivate());

                    // generate random reply
                    Report reply = RandomReportFactory.createReport(request);
                    pendingReports.get(account).add(reply);

                }
                catch (IOException e) {
                    throw new RuntimeException("Fehler beim Entschlüsseln des gesendeten Befunds: ", e);
                }
            }

            @Override
            public List<Tuple<String, byte[]>> downloadUnreadMessages() throws XmlRpcException {
                try {
                    Queue<Report> reports = pendingReports.get(account);
                    PublicKey surgeryPublicKey = uploadedPublicKeys.get(account);
                    // This exception is caught below and rethrown wrapped in a second
                    // XmlRpcException, like every other failure in this method.
                    if (reports == null) throw new XmlRpcException("Unbekannter Sender");

                    List<Report> reply = new LinkedList<Report>();

                    // Ohne ausstehende Antworten werden im Random-Reply-Modus
                    // 4 bis 7 zufällige Befunde für zufällige aktive Ärzte geliefert.
                    if (reports.isEmpty()) {
                        CustomizedSurgery surgery = randomReplyEnabledSurgeries.get(account);
                        // An account whose random replies were never enabled gets an empty list
                        // while its queue is empty.
                        if (surgery == null) return Collections.emptyList();

                        int n = RandomStuff.getRandomNumber(4, 7);
                        // For example, n of 5 adds five reports, each for an active doctor drawn
                        // anew, so one doctor can appear more than once.
                        while (n > 0) {
                            reply.add(RandomReportFactory.createReport(RandomCustomizedDoctorFactory.selectRandomActiveDoctor(surgery).export()));
                            n--;
                        }

                    }
                    else {
                        // Queued replies are moved out and the queue is emptied before encryption,
                        // so follow-ups added in the loop below stay queued for the next download.
                        reply.addAll(reports);
                        reports.clear();
                    }

                    List<Tuple<String, byte[]>> result = new ArrayList<Tuple<String, byte[]>>(reply.size());
                    // antwort verschlüsseln
                    for (Report report : reply) {
                        // if the request was not completely answered,
                        // already create a follow-up report
                        if (!report.isComplete()) reports.add(RandomReportFactory.createFollowUpReport(report));

                        // Message ids are left null; delivery is tracked only by the queue being
                        // emptied.
                        result.add(new Tuple<String, byte[]>(null, cryptographer.encrypt(report, surgeryPublicKey)));
                    }
                    return result;

                }
                catch (Exception e) {
                    throw new XmlRpcException("Fehler beim Antwort erzeugen.", e);
                }
            }

            // Nothing is recorded here, because downloading already removes reports from the
            // queue.
            @Override
            public void markMessageRead(String messageId) throws XmlRpcException {
            }

            // No laboratory details are simulated; the method always returns null.
            public LaboratoryData downloadLaboratoryInformation(String laboratoryAccountName) {
                return null;
            }

        };
    }

    /**
     * Keyed like the queues, by the surgery's customer id.
     */
    public void enableRandomRepliesWithoutOrders(CustomizedSurgery surgery) {
        this.randomReplyEnabledSurgeries.put(surgery.getLabCustomerId(), surgery);
    }

    public String getLabAccName() {
        // Fixed account name of the simulated lab; recipients and key requests are compared
        // against it.
        return "FakeLabs inc.";
    }
}
