/*
 * Deletes or purges a selection of repository artifacts, either in one pass or chunk by chunk
 * while the run is marked running. Each pass fetches the artifacts and records the ones that
 * failed to load. It then skips persons whose accounts block deletion. Unless referenced artifacts
 * may go, it also skips artifacts referenced from outside the selection, together with their
 * outgoing targets. The remaining uuids are deleted or purged in one transaction, and the outcome
 * goes into the shared result info.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.platform.sctools.person.PersonHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.repository.util.ArtifactTreeLister;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.platform.utils.BundleHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.systinet.uddi.account.struct.UserAccount;

public class BulkDelete extends AbstractBulkOperation
{
    private RepositoryService repository;

    private RepositoryProxy proxy;

    private ArtifactTreeLister extender;


    /**
     * Handles one batch of uuids. The skipped collection is shared across batches and grows as
     * referenced artifacts are found, so later batches see earlier decisions.
     */
    protected void operate(final List<Uuid> uuids, final BulkOperationSettings settings, final BulkOperationResultInfo info, final Collection<Uuid> skipped)
    {
        final BulkDeleteSettings dsettings = (BulkDeleteSettings) settings;


        // Uuids skipped in earlier batches are neither fetched nor reported again. This also
        // changes the caller's list.
        uuids.removeAll(skipped);
        // try get artifacts if exists

        ArtifactPartSelector selector = new ArtifactPartSelector(
                new String[]{"accountState", "loginName"}
        );
        // Relations are loaded along with account state and login name because removeReferenced
        // walks relations and filterArtifacts reads the person fields.
        selector = ArtifactPartSelector.RELATIONS.merge(selector);

        final RepositoryProxy.ResultHandler rh = proxy.getArtifacts(uuids, selector);

        final List<ArtifactBase> artifacts = rh.getFoundArtifacts();
        final List<Uuid> foundUuids = rh.getFoundUuids();
        info.setArtifacts(artifacts);

        // Uuids the proxy could not load are reported as failed and never reach the delete call,
        // which only receives foundUuids.
        for (Iterator<FailInfo> f = rh.getFailInfos().iterator(); f.hasNext(); )
        {
            FailInfo fi = f.next();
            info.addFailed(fi.getUuid(), fi.getFailMessage());
        }

        final Collection<Uuid> filtered = filterArtifacts(artifacts);

        info.addSkipped(filtered, BundleHelper.getString("bulkDeletePersonSkipped", "com.hp.systinet.platform.ui.bulk.BulkComponentsMessages"));

        foundUuids.removeAll(filtered);

        // Adds newly found referenced artifacts and their outgoing targets to skipped, so the loop
        // below can report the ones in this batch.
        removeReferenced(dsettings, artifacts, skipped);
        for (Uuid u : foundUuids)
        {
            if (skipped.contains(u))
            {
                info.addSkipped(u, BundleHelper.getString("bulkDeleteIncoming", "com.hp.systinet.platform.ui.bulk.BulkComponentsMessages"));
            }
        }

        foundUuids.removeAll(skipped);

        // The delete and the processing of its status run inside one transaction.
        inTransaction(new InTransaction()
        {
            public void make()
            {
                processResultStatus(info, delete(foundUuids, dsettings), foundUuids);
            }
        });
    }

    public void executeAsynchronously(final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        // The selection is extended before the total is read, so the total count includes the
        // added uuids.
        settings.extendSelection(extender);
        info.setTotalCount(settings.getUuidsSize());
        // Shared by every chunk so a skip found in one chunk carries into the next.
        final Collection<Uuid> skipped = new HashSet<Uuid>();

        ChunkedList<List<Uuid>> chlist = new ChunkedList<List<Uuid>>(settings.getUuids());

        for (List<Uuid> list : chlist)
        {
            // Stops between chunks once the run is no longer running; a chunk that has started
            // always completes.
            if (!info.isRunning())
            {
                break;
            }
            // operate drops earlier skips from the chunk, so its size is taken first
            int size = list.size();
            operate(list, settings, info, skipped);                                             
            // Progress advances by the full chunk size, skipped items included.
            info.incrementCurrentCount(size);
        }
        finishReport(info, settings);
    }


    private ResultStatus delete(final List<Uuid> uuids, final BulkDeleteSettings settings)
    {

        // An empty list gives a null status without calling the repository.
        if (uuids.size() == 0)
            return null;

        if (settings.isPurge())
        {
            return repository.purgeArtifacts(uuids);
        }
        else
        {
            return repository.deleteArtifacts(uuids);
        }
    }


    /**
     * Returns the uuids of person artifacts that must not be deleted; artifacts of other types
     * never appear in the result.
     */
    private Collection<Uuid> filterArtifacts(List<ArtifactBase> artifacts)
    {
        Collection<Uuid> skipped = new HashSet<Uuid>();
        for (Iterator<ArtifactBase> i = artifacts.iterator(); i.hasNext();)
        {
            ArtifactBase artifact = i.next();
            if (artifact instanceof PersonArtifact)
            {
                PersonArtifact person = (PersonArtifact) artifact;
                UserAccount account = null;
                try
                {
                    // A lookup failure leaves account null, and the person then stays deletable.
                    account = AccountHelper.getAccount(person.getLoginName());
                }
                catch (LocalizedAccountException e)
                {
                }
                // A person is skipped when an account exists and is not both blocked and in the
                // retired state. An existing unblocked account is skipped. A person with no
                // account, or with a blocked and retired one, stays deletable.
                Category cat = person.getAccountState();

                // can be deleted only blocked account or not activated account
                if (account != null && !(PersonHelper.isAccountBlocked(person.getLoginName()) &&
                        cat != null && PersonHelper.ACCOUNT_STATE_RETIRED.equals(cat.getVal())))
                {
                    if (!skipped.contains(person.get_uuid()))
                    {
                        skipped.add(person.get_uuid());
                    }
                }
            }
        }
        return skipped;
    }

    /**
     * Does work only when the referenced flag is false. Then, for each artifact in the full
     * selection that has an incoming relation from a source outside the selection, the artifact
     * and all its outgoing targets are skipped. Example: the selection is {A}, X points to A, and
     * A points to B; A and B both go into skipped.
     */
    private Collection<Uuid> removeReferenced(BulkDeleteSettings dsettings, List<ArtifactBase> artifacts, Collection<Uuid> skipped)
    {
        Collection<Uuid> skippedNow = new HashSet<Uuid>();
        if (!dsettings.isReferenced())
        {

            for (ArtifactBase artifact : artifacts)
            {
                if (!dsettings.getUuids().contains(artifact.get_uuid()))
                {
                    continue;
                }
                List<Relation> relations = artifact.getRelations();
                boolean removedFromSelection = false;
                for (Relation relation : relations)
                {
                    if (relation.isIncoming())
                    {
                        Uuid source = relation.getSourceId();
                        if (!dsettings.getUuids().contains(source) && !skipped.contains(artifact.get_uuid()))
                        {
                            skippedNow.add(artifact.get_uuid());
                            removedFromSelection = true;
                        }
                    }
                }
                if (removedFromSelection)
                {
                    for (Relation relation : relations)
                    {
                        if (relation.isOutgoing() && !skipped.contains(relation.getTargetId()))
                        {
                            skippedNow.add(relation.getTargetId());
                        }
                    }
                }
            }
        }
        skipped.addAll(skippedNow);
        return skippedNow;
    }

    public RepositoryProxy getProxy()
    {
        return proxy;
    }

    public void setProxy(RepositoryProxy proxy)
    {
        this.proxy = proxy;
    }

    public ArtifactTreeLister getExtender()
    {
        return extender;
    }

    public void setExtender(ArtifactTreeLister extender)
    {
        this.extender = extender;
    }

    public void setRepository(RepositoryService repository)
    {
        this.repository = repository;
    }

    public RepositoryService getRepository()
    {
        return repository;
    }

    /**
     * Runs the whole selection as one batch through the inherited three-argument operate, then
     * writes the report.
     */
    public void execute(final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        settings.extendSelection(extender);
        operate(settings.getUuids(), settings, info);
        finishReport(info, settings);

    }
}
