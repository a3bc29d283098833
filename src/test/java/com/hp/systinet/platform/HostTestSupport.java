package com.hp.systinet.platform;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;

import java.util.UUID;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the host's and the plug-in's contexts once, as the host does, and makes test data in
 * the host stand-ins. Names are made unique so tests share the one context.
 */
public abstract class HostTestSupport {
    protected static ClassPathXmlApplicationContext context;

    protected static RepositoryService repository;

    @BeforeClass
    public static void loadContexts() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("host-context.xml", "sctools-context.xml");
            repository = context.getBean(RepositoryService.class);
        }
    }

    protected static <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * A new, unsaved artifact of the type with the name and, if given, the version.
     */
    protected static ArtifactBase artifact(String sdmName, String name, String version) {
        ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(sdmName);
        artifact.setName(name);
        if (version != null) {
            artifact.setProperty("version", version);
        }
        return artifact;
    }

    /**
     * Adds an outgoing relation to an unsaved artifact.
     */
    protected static void relate(ArtifactBase source, String name, ArtifactBase target) {
        source.getRelations().add(new Relation(name, null, target.get_uuid(), target.getArtifactDescriptor().getSdmName(), false));
    }

    /**
     * Creates a person with the login (may be null) through the repository, so the listeners run.
     */
    protected static PersonArtifact createPerson(String login, String name) {
        PersonArtifact person = (PersonArtifact) artifact("personArtifact", name, null);
        person.setLoginName(login);
        return (PersonArtifact) repository.createArtifact(person, null);
    }
}
