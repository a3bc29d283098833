/* Stand-in for the host: serves taxonomies by tModel key; holds the accountStates taxonomy. */
package com.systinet.platform.taxonomy;

import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.systinet.uddi.client.taxonomy.v3.struct.Category;
import org.systinet.uddi.client.taxonomy.v3.struct.CategoryArrayList;
import org.systinet.uddi.client.taxonomy.v3.struct.Taxonomy;
import org.systinet.uddi.client.taxonomy.v3.struct.Validation;

public class TaxonomyApi {
    public static final String ACCOUNT_STATES = "uddi:systinet.com:soa:model:taxonomies:accountStates";

    private static final TaxonomyApi INSTANCE = new TaxonomyApi();

    private final Map<String, Taxonomy> taxonomies = new ConcurrentHashMap<>();

    private TaxonomyApi() {
        CategoryArrayList states = new CategoryArrayList();
        states.add(new Category("S1", "Active"));
        states.add(new Category("S2", "Disabled"));
        states.add(new Category("S3", "Retired"));
        addTaxonomy(new Taxonomy(ACCOUNT_STATES, new Validation(states)));
    }

    // Taxonomies are shared by all sessions.
    public static TaxonomyApi getInstance(Session session) {
        return INSTANCE;
    }

    public void addTaxonomy(Taxonomy taxonomy) {
        taxonomies.put(taxonomy.getTModelKey(), taxonomy);
    }

    public Taxonomy getTaxonomy(String tModelKey) throws RepositoryException {
        Taxonomy t = taxonomies.get(tModelKey);
        if (t == null) {
            throw new RepositoryException(RepositoryException.NOT_FOUND, "No taxonomy " + tModelKey);
        }
        return t;
    }
}
