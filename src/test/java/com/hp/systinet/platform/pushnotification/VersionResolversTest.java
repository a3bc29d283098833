/*
 * Renders push-notification templates for versions of one business service and checks which
 * recipients and which version data the resolvers supply. The shared data is built once: three
 * versions of a service, plus contracts whose consumer applications are owned by the logins a, b
 * and d. render returns one text per mail recipient, and text picks the text for one login. The
 * tests cover recipient merging across versions, lists of related and contracted versions, the
 * resolver's methods called directly on a partly loaded artifact, and where the old version comes
 * from.
 */
package com.hp.systinet.platform.pushnotification;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.pushnotification.api.MessageContext;
import com.hp.systinet.pushnotification.api.MessageEngine;
import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class VersionResolversTest extends HostTestSupport {
    /**
     * Owner logins made unique because the repository and context are shared with other test
     * classes.
     */
    static String a, b, d;
    static ArtifactBase v1, v3, contract;

    /** Versions 1.0, 2.0, 3.0; a consumes 1.0 and 2.0, b consumes 1.0, d consumes 3.0. */
    @BeforeClass
    public static void data() {
        a = unique("a");
        b = unique("b");
        d = unique("d");
        String name = unique("svc");
        // All three versions share one unique name and differ only in their version property.
        v1 = save(artifact("businessServiceArtifact", name, "1.0"));
        ArtifactBase v2 = save(artifact("businessServiceArtifact", name, "2.0"));
        v3 = save(artifact("businessServiceArtifact", name, "3.0"));
        // The contract from a to v1 is kept to check that rendering a contract yields no
        // recipients.
        contract = contract(v1, a);
        contract(v2, a);
        contract(v1, b);
        contract(v3, d);
    }

    static ArtifactBase save(ArtifactBase artifact) {
        return repository.createArtifact(artifact, null);
    }

    static ArtifactBase contract(ArtifactBase provider, String consumerOwner) {
        ArtifactBase consumer = artifact("applicationArtifact", unique("app"), null);
        // The consumer application's owner is the login under which the contract's rendered text
        // is expected.
        consumer.set_owner(consumerOwner);
        ArtifactBase c = artifact("contractArtifact", unique("k"), null);
        relate(c, "provider", provider);
        relate(c, "consumer", save(consumer));
        return save(c);
    }

    static Map<MailRecipient<?>, String> render(ArtifactBase data, String template, Map<String, Object> props) throws Exception {
        return bean(MessageEngine.class).render(data, template, props);
    }

    static String text(ArtifactBase data, String template, String login) throws Exception {
        // Uses no runtime properties and looks the text up by a recipient built from the login,
        // which relies on MailRecipient equality.
        return render(data, template, Map.of()).get(new MailRecipient<Object>(login));
    }

    @Test
    public void recipientsOfEveryEarlierVersionMerged() throws Exception {
        // Rendering v3 reaches the consumers of the earlier versions (a and b) as well as v3's own
        // consumer d.
        assertEquals(Set.of(new MailRecipient<Object>(a), new MailRecipient<Object>(b), new MailRecipient<Object>(d)),
                render(v3, "x", Map.of()).keySet());
        assertTrue(render(contract, "x", Map.of()).isEmpty());
    }

    @Test
    public void relatedDataIsEarlierVersionsNewestFirst() throws Exception {
        String t = "<#list relatedData as x>${x.version},</#list>";
        // For a, relatedData holds the earlier versions 2.0 and 1.0, newest first; v1 has no
        // earlier version, so the list is empty.
        assertEquals("2.0,1.0,", text(v3, t, a));
        assertEquals("", text(v1, t, a));
    }

    @Test
    public void versioningProperties() throws Exception {
        String t = "${scVersion(data)};<#list scContractedArtifactsMajorVersion as x>${x.version},</#list>;"
                + "<#list scContractedArtifactsMinorVersion as x>${scVersion(x)},</#list>;"
                + "<#list scContractedMajorVersionInfos as i>${scArtifactVersions(i).version},</#list>;"
                + "<#list scContractedMinorVersionInfos as i>${i.version},</#list>;${scCurrentVersionInfo.version}";
        // Parts in order: the data's version, the major-version contracted artifacts, the minor
        // ones, the major infos, the minor infos and the current version; for a the minor lists
        // also start with 3.0.
        assertEquals("3.0;2.0,1.0,;3.0,2.0,1.0,;2.0,1.0,;3.0,2.0,1.0,;3.0", text(v3, t, a));
        VersioningPropertyResolver resolver = bean(VersioningPropertyResolver.class);
        // Loaded with only the name part, yet the assertion expects version 3.0; it is read again
        // before the second call so no loading from the first call carries over.
        ArtifactBase unloaded = repository.getArtifact(v3.get_uuid(), new ArtifactPartSelector("name"));
        assertEquals("3.0", resolver.getScCurrentVersionInfo(new MessageContext(unloaded, null, Map.of())).getVersion());
        unloaded = repository.getArtifact(v3.get_uuid(), new ArtifactPartSelector("name"));
        assertEquals("3.0", resolver.getScContractedMinorVersionInfos(
                new MessageContext(unloaded, new MailRecipient<Object>(a), Map.of())).iterator().next().getVersion());
        // An application artifact is not accepted by this resolver.
        assertFalse(resolver.accept(artifact("applicationArtifact", "x", null)));
    }

    @Test
    public void oldVersionFromRuntimePropertyElseNewestContractedElseEmpty() throws Exception {
        // A runtime oldVersion property wins; without it a gets 2.0 and b 1.0, the newest version
        // each contracted, and v1 gives an empty text.
        assertEquals("0.9", render(v3, "${scOldVersion}", Map.of("oldVersion", "0.9")).get(new MailRecipient<Object>(a)));
        assertEquals("2.0", text(v3, "${scOldVersion}", a));
        assertEquals("1.0", text(v3, "${scOldVersion}", b));
        assertEquals("", text(v1, "${scOldVersion}", a));
    }

    @Test
    public void recipientWhoIsNoParticipant() throws Exception {
        // d contracts only v3, so the minor infos hold just 3.0, there are no major-version
        // contracted artifacts, and the old version is empty.
        assertEquals("3.0,;0;", text(v3, "<#list scContractedMinorVersionInfos as i>${i.version},</#list>;"
                + "${scContractedArtifactsMajorVersion?size};${scOldVersion}", d));
    }
}
