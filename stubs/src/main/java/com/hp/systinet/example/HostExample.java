/* Stand-in for the host: loads the host's and the plug-in's contexts and plays the host once. */
package com.hp.systinet.example;

import com.hp.systinet.platform.bulk.BulkDelete;
import com.hp.systinet.platform.bulk.BulkDeleteSettings;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.platform.sctools.person.PersonHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.adapter.ServletAdoptionEnvironment;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContextImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

public class HostExample {
    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("host-context.xml", "sctools-context.xml");

        SecurityContextImpl user = new SecurityContextImpl("jdoe");
        user.getContextProperties().put("checkUserLogin", "true");
        context.getBean(SecurityAdapterChain.class).adopt(user, new ServletAdoptionEnvironment(new MockHttpServletRequest()));
        Uuid personUuid = new Uuid((String) user.getUserAttributes().get("userPersonUuid"));
        System.out.println("First login of jdoe: person " + personUuid + ", account exists "
                + AccountHelper.exists("jdoe") + ", user attributes " + user.getUserAttributes());

        RepositoryService repository = context.getBean(RepositoryService.class);
        PersonArtifact person = (PersonArtifact) repository.getArtifact(personUuid, ArtifactPartSelector.ALL_PROPERTIES);
        person.setAccountState(PersonHelper.getAccountState(PersonHelper.ACCOUNT_STATE_DISABLED));
        repository.updateArtifact(person);
        System.out.println("Person set to state S2: account blocked " + AccountHelper.getAccount("jdoe").getBlocked());

        ArtifactBase service = context.getBean(ArtifactFactory.class).newArtifact("businessServiceArtifact");
        service.setName("Weather");
        service = repository.createArtifact(service, null);
        BulkDeleteSettings settings = new BulkDeleteSettings();
        settings.setUuids(new ArrayList<Uuid>(Arrays.asList(personUuid, service.get_uuid())));
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        context.getBean(BulkDelete.class).execute(settings, info);
        System.out.println(info.getReportName() + ": deleted " + info.getSuccessful() + ", skipped " + info.getSkipped());
        context.close();
    }
}
