/*
 * Checks PublishingSave, which takes a Publisher and a PublisherResult of records. Each test
 * builds one through save, which wraps the given artifacts in records in the order given. The
 * tests expect execute to store every record as a create, and getArtifact to look records up by
 * UUID.
 */
package com.hp.systinet.platform.transaction;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Arrays;

import org.junit.Test;

public class PublishingSaveTest extends HostTestSupport {
    /**
     * The records are added in argument order; getArtifacts is expected to return them in that
     * same order.
     */
    private static PublishingSave save(ArtifactBase... artifacts) {
        PublisherResult result = new PublisherResult();
        for (ArtifactBase a : artifacts) {
            result.add(new PublisherRecord(a));
        }
        return new PublishingSave(bean(Publisher.class), result);
    }

    @Test
    public void executeSavesEveryRecordAsACreate() throws Exception {
        // Two artifacts with unique names, so reading back the name shows that each one was really
        // stored.
        ArtifactBase a = artifact("testArtifact", unique("pub"), null), b = artifact("testArtifact", unique("pub"), null);
        PublishingSave save = save(a, b);
        save.execute();
        for (ArtifactBase x : Arrays.asList(a, b)) {
            assertEquals(x.getStringProperty("name"),
                    repository.getArtifact(x.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES).getStringProperty("name"));
            // getArtifact is expected to return the same instance that was passed in, not a copy
            // read from the repository.
            assertSame(x, save.getArtifact(x.get_uuid()));
        }
        assertEquals(Arrays.asList(a, b), save.getArtifacts());
        assertTrue(save.isCreate());
    }

    @Test
    public void unknownUuidGivesNull() {
        ArtifactBase a = artifact("testArtifact", unique("pub"), null);
        // The record gets one random UUID and the lookup uses a different one, so no record
        // matches and the result is null, with no execute before it.
        a.set_uuid(Uuid.generate());
        assertNull(save(a).getArtifact(Uuid.generate()));
    }
}
