/*
 * Runs the bulk delete, purge and undelete operations against the shared repository context and
 * checks their result infos. Helpers save test artifacts joined by "uses" relations, create
 * persons with an account state and a blocked flag, and build settings objects. deleted reads the
 * artifact's deleted flag, while a purged artifact comes back as null. Report names and skip
 * messages are read from the resource bundle, so the assertions do not hard-code message text. The
 * last test selects one more artifact than a chunk holds and uses an info that stops itself, to
 * check that execute stops between chunks.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.sctools.person.PersonHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.systinet.platform.utils.BundleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BulkOperationsTest extends HostTestSupport {
    /**
     * Bundle from which msg reads the report names and skip messages expected by the assertions.
     */
    private static final String BUNDLE = "com.hp.systinet.platform.ui.bulk.BulkComponentsMessages";

    private static String msg(String key, Object... args) {
        return BundleHelper.getString(key, BUNDLE, args);
    }

    /** Saves a new artifact pointing to the targets. */
    private static Uuid save(Uuid... targets) {
        // Each artifact gets a unique name because all test classes share one context; targets
        // must already be saved, since each is read back from the repository to build the
        // relation.
        ArtifactBase a = artifact("testArtifact", unique("bulk"), null);
        for (Uuid t : targets) {
            relate(a, "uses", repository.getArtifact(t, ArtifactPartSelector.ALL_PROPERTIES));
        }
        return repository.createArtifact(a, null).get_uuid();
    }

    private static Uuid person(String state, boolean blocked) {
        String login = unique("bd");
        Uuid uuid = createPerson(login, login).get_uuid();
        // A null state keeps whatever state createPerson gave the person; the blocked flag is set
        // for every person either way.
        if (state != null) {
            repository.setProperty(uuid, "accountState", PersonHelper.getAccountState(state));
        }
        PersonHelper.setAccountBlocked(login, blocked);
        return uuid;
    }

    private static <S extends BulkOperationSettingsImpl> S select(S settings, Uuid... uuids) {
        // Copied into an ArrayList so the settings hold a modifiable list, which Arrays.asList
        // alone would not give.
        settings.setUuids(new ArrayList<Uuid>(Arrays.asList(uuids)));
        return settings;
    }

    private static BulkDeleteSettings delete(boolean purge, boolean referenced, Uuid... uuids) {
        // purge chooses purge over delete; referenced lets an artifact with incoming relations
        // from outside the selection be deleted anyway, as the last delete test shows.
        BulkDeleteSettings s = select(new BulkDeleteSettings(), uuids);
        s.setPurge(purge);
        s.setReferenced(referenced);
        return s;
    }

    private static boolean deleted(Uuid uuid) {
        // Only for artifacts that are deleted but not purged, because purged ones read back as
        // null in these tests.
        return repository.getArtifact(uuid, ArtifactPartSelector.ALL_PROPERTIES).is_deleted();
    }

    @Test
    public void bulkDeleteDeletesAndPurgesTheExtendedSelection() {
        Uuid b = save();
        Uuid a = save(b);
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        // Only a is selected; the assertions expect b too, reached through a's relation, so the
        // report name counts 2.
        bean(BulkDelete.class).execute(delete(false, false, a), info);
        assertTrue(deleted(a) && deleted(b));
        assertEquals(Arrays.asList(a, b), info.getSuccessful());
        assertEquals(msg("delete_result", 2), info.getReportName());
        assertFalse(info.isRunning());

        Uuid d = save();
        Uuid c = save(d);
        info = new BulkOperationResultInfo();
        // The assertions follow directly because the call returns only after the work and the
        // report are done.
        bean(BulkDelete.class).executeAsynchronously(delete(true, false, c), info);
        assertNull(repository.getArtifact(c, ArtifactPartSelector.ALL_PROPERTIES));
        assertNull(repository.getArtifact(d, ArtifactPartSelector.ALL_PROPERTIES));
        assertEquals(Arrays.asList(c, d), info.getSuccessful());
        assertEquals(2, info.getTotalCount());
        assertEquals(2, info.getCurrentCount());
        assertEquals(msg("purge_result", 2), info.getReportName());
    }

    @Test
    public void bulkPurgeRecordsTheRepositoryStatus() {
        Uuid a = save();
        // A freshly generated uuid names no artifact, so the expected repository status fails it
        // while a is recorded as successful.
        Uuid missing = Uuid.generate();
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        bean(BulkPurge.class).execute(select(new BulkOperationSettingsImpl(), a, missing), info);
        assertNull(repository.getArtifact(a, ArtifactPartSelector.ALL_PROPERTIES));
        assertEquals(Arrays.asList(a), info.getSuccessful());
        assertTrue(info.getFailed().containsKey(missing));
    }

    @Test
    public void bulkUndeleteRestoresDeletedArtifacts() {
        Uuid a = save();
        repository.deleteArtifacts(Arrays.asList(a));
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        bean(BulkUndelete.class).execute(select(new BulkOperationSettingsImpl(), a), info);
        assertFalse(deleted(a));
        assertEquals(Arrays.asList(a), info.getSuccessful());
        // One uuid gives one step of work, so the current count ends at 1.
        assertEquals(1, info.getCurrentCount());
    }

    @Test
    public void onlyPersonsWithABlockedS3AccountAreDeletedAndMissingUuidsFail() {
        // Of the four persons only retired has state S3 together with a blocked account, so only
        // it is deleted; the other three are skipped with one shared message and the random uuid
        // fails.
        Uuid live = person(null, false), retired = person("S3", true);
        Uuid disabled = person("S2", true), retiredOpen = person("S3", false);
        Uuid missing = Uuid.generate();
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        bean(BulkDelete.class).execute(delete(false, false, live, retired, disabled, retiredOpen, missing), info);
        assertEquals(Arrays.asList(retired), info.getSuccessful());
        assertTrue(deleted(retired));
        for (Uuid kept : Arrays.asList(live, disabled, retiredOpen)) {
            assertEquals(msg("bulkDeletePersonSkipped"), info.getSkipped().get(kept));
            assertFalse(deleted(kept));
        }
        assertEquals(Arrays.asList(missing), new ArrayList<Uuid>(info.getFailed().keySet()));
    }

    @Test
    public void incomingRelationFromOutsideSkipsTheArtifactAndItsTargetsUnlessReferenced() {
        Uuid target = save();
        Uuid a = save(target);
        // An artifact outside the selection that points to a; this incoming relation makes a and
        // its target skipped, in that order, and nothing is deleted until referenced is true.
        save(a);
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        bean(BulkDelete.class).execute(delete(false, false, a), info);
        Map<Uuid, String> skipped = info.getSkipped();
        assertEquals(Arrays.asList(a, target), new ArrayList<Uuid>(skipped.keySet()));
        assertEquals(msg("bulkDeleteIncoming"), skipped.get(a));
        assertEquals(msg("bulkDeleteIncoming"), skipped.get(target));
        assertTrue(info.getSuccessful().isEmpty());
        assertFalse(deleted(a) || deleted(target));

        info = new BulkOperationResultInfo();
        bean(BulkDelete.class).execute(delete(false, true, a), info);
        assertTrue(info.getSkipped().isEmpty());
        assertTrue(deleted(a) && deleted(target));
    }

    /** An info whose running flag is cleared by the first result, i.e. within the first chunk. */
    private static BulkOperationResultInfo stopping() {
        return new BulkOperationResultInfo() {
            @Override
            public void addSuccessful(Uuid uuid) {
                super.addSuccessful(uuid);
                // operate clears the flag mid-chunk, but execute checks it only before each chunk,
                // so the rest of the first chunk still completes.
                setRunning(false);
            }
        };
    }

    @Test
    public void clearingRunningStopsBeforeTheNextChunk() {
        List<Uuid> uuids = new ArrayList<Uuid>();
        // Using <= yields CHUNK_SIZE + 1 artifacts, e.g. 51 for a chunk size of 50: one full chunk
        // and a chunk of one.
        for (int i = 0; i <= ChunkedList.CHUNK_SIZE; i++) {
            uuids.add(save());
        }
        Uuid[] all = uuids.toArray(new Uuid[0]);
        Uuid last = all[ChunkedList.CHUNK_SIZE];
        BulkOperationResultInfo info = stopping();
        bean(BulkDelete.class).executeAsynchronously(delete(false, false, all), info);
        assertEquals(ChunkedList.CHUNK_SIZE + 1, info.getTotalCount());
        // 50, not 51: the first chunk is counted after operate returns, then the loop breaks
        // before the one-element chunk, leaving last untouched.
        assertEquals(ChunkedList.CHUNK_SIZE, info.getCurrentCount());
        assertTrue(deleted(all[0]));
        assertFalse(deleted(last));

        // Deletes everything directly so the undelete run starts from a fully deleted selection;
        // it too stops after one chunk, leaving last deleted.
        repository.deleteArtifacts(uuids);
        info = stopping();
        bean(BulkUndelete.class).execute(select(new BulkOperationSettingsImpl(), all), info);
        assertEquals(ChunkedList.CHUNK_SIZE, info.getSuccessful().size());
        assertFalse(deleted(all[0]));
        assertTrue(deleted(last));
    }
}
