package com.hp.systinet.platform.sctools.person;

import com.hp.systinet.platform.sccore.xupdate.XUpdate;
import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.NullPropertyFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.rdbms.runtime.query.QueryHandler;
import com.systinet.platform.rdbms.runtime.query.Result;
import com.systinet.platform.rdbms.runtime.query.SingleQuery;
import com.systinet.platform.rdbms.runtime.query.StringFetcher;
import com.systinet.platform.taxonomy.TaxonomyApi;
import com.systinet.uddi.account.config.AccountConfiguration;
import com.systinet.utils.rdbms.HandlerFactory;
import com.systinet.utils.rdbms.RdbmsCoreException;
import com.systinet.utils.rdbms.connection.Quoter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jaxen.JaxenException;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.client.taxonomy.v3.struct.Category;
import org.systinet.uddi.client.taxonomy.v3.struct.CategoryArrayList;
import org.systinet.uddi.client.taxonomy.v3.struct.Taxonomy;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser and manipulator of standard LCDM repository person's attributes
 *
 *
 */
public class PersonHelper {
    private static final Log log = LogFactory.getLog(PersonHelper.class.getName());

    public static final String ACCOUNT_STATES_TAXONOMY = "uddi:systinet.com:soa:model:taxonomies:accountStates";

    /**
     * These values are taxonomy key values. Their display names come from the accountStates
     * taxonomy at runtime.
     */
    public static final String ACCOUNT_STATE_ACTIVE = "S1";
    public static final String ACCOUNT_STATE_DISABLED = "S2";
    public static final String ACCOUNT_STATE_RETIRED = "S3";

    /**
     * Internal map of namespaces. Used by XUpdate and Jaxen too.
     */
    public static final Map<String, String> NAMESPACES_MAP;

    private static String accountStateActiveName;

    static {
        Map<String,String> map = new HashMap<String,String>();
        map.put("r", "http://systinet.com/2005/05/repository");
        map.put("a", "http://systinet.com/2005/05/soa/model/artifact");
        map.put("p", "http://systinet.com/2005/05/soa/model/property");
        map.put("g", "http://systinet.com/2005/05/soa/model/propertyGroup");
        map.put("xlink", "http://www.w3.org/1999/xlink");
        // The map is read-only because it is shared by all XPath and XUpdate calls.
        NAMESPACES_MAP = Collections.unmodifiableMap(map);
    };

    /**
     * Evaluates Xpath query on DOM Node and returns null or one selected node.
     * It is expected you select only one node! In case at least two Elements match, implementation of method selectSingleNode returns first matching Element.
     * In case 0 of Elements match, returns null.
     *
     * @param nodeDD repository descriptor - cannot be null
     * @return null or one node
     */
    protected static Element xPathNodeOnDD(Node nodeDD, String nameXpath) {
        try {
            // Prefixes r, a, p, g and xlink in every XPath of this class resolve through
            // NAMESPACES_MAP, so a new prefix must be added there first.
            XPath xpath = new DOMXPath(nameXpath);
            xpath.setNamespaceContext(new SimpleNamespaceContext(NAMESPACES_MAP));
            // The XPath must select an element. A text or attribute match fails this cast with
            // ClassCastException.
            return (Element) xpath.selectSingleNode(nodeDD);

        } catch (JaxenException e) {
            // Invalid XPath syntax surfaces as an unchecked exception, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns login name of Person user.
     *
     * @param artifactDD
     * @return loginName or null
     */
    public static String getLoginName(Node artifactDD) {
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*/p:loginName";
        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null && node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
            // Only the first child's value is returned. If that child is an element, its DOM node
            // value is null.
            return node.getChildNodes().item(0).getNodeValue();
        }
        return null;
    }

    /**
     * Returns full names of Person user. Never ret NULL! If no name is defined it returns zero long array.
     *
     * @param artifactDD
     * @return full names, never null
     */
    public static String[] getFullNames(Node artifactDD) {
        // namespace p has p: prefix in principle
        // we need to get p:name  .. because of repository Property structure
        String nameXpath = "/r:meta/r:extensions/r:descriptor/a:personArtifact/*/p:name";
        String[] fullNames = null;
        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null && node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
            NodeList nodeList = node.getChildNodes();
            fullNames = new String[nodeList.getLength()];
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Only the first matching p:name element is read. Each of its child nodes gives
                // one entry, and element children give null entries.
                fullNames[i] = nodeList.item(i).getNodeValue();
            }
        }
        if (fullNames == null) {
            fullNames = new String[0];
        }
        return fullNames;
    }

    /**
     * Returns defined emails or zero long array. Never null.
     *
     * @param artifactDD
     * @return emails, never null
     */
    public static String[] getEmails(Node artifactDD) {
        // namespace p has p: prefix in principle
        // we need to get p:email  .. because of repository Property structure
        String nameXpath = "/r:meta/r:extensions/r:descriptor/a:personArtifact/*/p:email";
        String[] emails = null;
        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null && node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
            NodeList nodeList = node.getChildNodes();
            emails = new String[nodeList.getLength()];
            for (int i = 0; i < nodeList.getLength(); i++) {
                emails[i] = nodeList.item(i).getNodeValue();
            }
        }
        if (emails == null) {
            emails = new String[0];
        }
        return emails;

    }

    /**
     * Returns "unique-path-to-group" to primary group or null if person belongs to no group.
     *
     * @param artifactDD
     * @return path to primary group or null
     */
    public static String getPrimaryGroup(Node artifactDD) {
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*/p:primaryGroup";
        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null && node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
            return node.getChildNodes().item(0).getNodeValue();
        }
        return null;
    }

    /**
     * Sets primary group.
     *
     * @param metadata DD of artifact
     * @param primaryGroup uniquePath to primary group or null to remove primary group
     */
    public static void setPrimaryGroup(Node metadata, String primaryGroup) {
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*/p:primaryGroup";
        if (primaryGroup == null) {
            // remove the primaryGroup element
            XUpdate update = new XUpdate(NAMESPACES_MAP);
            // Removal is evaluated against the whole document, matching the absolute path.
            update.remove(nameXpath);
            update.evaluate(metadata);
        } else {
            // update the only possible matching node or create under given selection
            XUpdate update = new XUpdate(NAMESPACES_MAP);
            // This updates the matching primaryGroup node, or creates one under the selected
            // descriptor.
            update.update(nameXpath, primaryGroup);
            update.evaluate(metadata);
        }
    }

    /**
     * Returns value of 'accountState' propery of Person user.
     *
     * @param artifactDD DD cannot be null
     * @return account state or null
     */
    public static String getAccountState(Node artifactDD) {
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*/p:accountState";

        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null) {
            // DOM getAttribute returns an empty string, not null, when the element has no value
            // attribute.
            return node.getAttribute("value");
        }
        return null;
    }

    public static String getDescription(Node artifactDD) {
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*/g:descriptionGroup/p:description";

        Element node = xPathNodeOnDD(artifactDD, nameXpath);
        if (node != null) {
            // getTextContent joins all descendant text, so nested markup is flattened.
            return node.getTextContent();
        }
        return null;
    }

    /**
     * Returns 'name' value for given 'state' value from accountStates taxonomy.
     *
     * Returns null when state value is not found in taxonomy.
     *
     * @param state as 'value' from accountStates taxonomy
     * @return 'name' of state or null
     * @throws RepositoryException when querying the taxonomy fails
     */
    public static String getAccountStateName(String state) throws RepositoryException {
        String ret = null;
        // State must not be null, because the comparison below calls equals on it.
        Taxonomy taxonomy = TaxonomyApi.getInstance(com.systinet.platform.security.SecurityManager.getAdminSession()).getTaxonomy(PersonHelper.ACCOUNT_STATES_TAXONOMY);
        CategoryArrayList categories = taxonomy.getValidation().getCategoryArrayList();
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            if (state.equals(cat.getKeyValue())) {
                ret = cat.getKeyName();
                // The first category whose key value matches wins. Null means the value is not in
                // the taxonomy.
                break;
            }
        }
        return ret;
    }

    /**
     * Sets 'accountState' property to given state.
     *
     * @param artifactDD
     * @param accountStateVal 'value' of accountStates taxonomy or null to remove the property
     * @throws RepositoryException when querying for taxonomy value failed
     */
    public static void setAccountState(Node artifactDD, String accountStateVal) throws RepositoryException {
        XUpdate xupdate = new XUpdate(PersonHelper.NAMESPACES_MAP);
        String nameXpath = "/r:meta/r:extensions/r:descriptor/*";
        Element descrNode = xPathNodeOnDD(artifactDD, nameXpath);

        // remove inner node if exists
        String select = "./p:accountState";
        // The removal is queued before the append, so an existing state is replaced rather than
        // duplicated. A null or empty value, or one missing from the taxonomy, leaves only the
        // removal, and the property is deleted.
        xupdate.remove(select);

        if (accountStateVal != null && !"".equals(accountStateVal)) {
            String currentNodeSelect = ".";
            // Each non-empty call queries the taxonomy through the admin session.
            String stateName = getAccountStateName(accountStateVal);
            // A value absent from the accountStates taxonomy yields no name, so nothing is
            // appended.
            if (stateName != null) {
                // append new
                StringBuffer content = new StringBuffer("<p:accountState name=\"");
                content.append(stateName).append("\" value=\"").append(accountStateVal);
                content.append("\" taxonomyUri=\"").append(PersonHelper.ACCOUNT_STATES_TAXONOMY)
                        .append("\"/>");
                xupdate.append(currentNodeSelect, content.toString());
            }
        }

        // The update is evaluated against the descriptor's child element, not the document,
        // because "." and "./p:accountState" are relative to it.
        xupdate.evaluate(descrNode);
    }

    public static String getName(String loginName) throws RepositoryException {
        Quoter quot = HandlerFactory.getDatabase().getQuoter();
        // Fallback literal with single quotes doubled, for example O'Brien becomes 'O''Brien'. It
        // is used only when the Quoter throws, and a null login gives 'null'.
        String quotedUserName = "'" + String.valueOf(loginName).replace("'", "''") + "'";
        try {
            quotedUserName = quot.quote(loginName, true);
        } catch (RdbmsCoreException e) {
            log.error(e);
        }
        String q =
                "SELECT ry_resource.name \n" +
                "FROM ryga_contact, ry_resource\n" +
                "WHERE ryga_contact.id = ry_resource.id\n" +
                "  AND loginName_val = " + quotedUserName;
        SingleQuery query = new SingleQuery();
        query.setSqlQuery(q);
        query.setFetcher(StringFetcher.INSTANCE);
        Result result = QueryHandler.executeQueryStatic(query, true);
        List data = result.getData();
        if (data != null && data.size() != 0) {
            // Only the first row is used. Several contacts with the same login give whichever row
            // the database returns first.
            return (String) data.get(0);
        } else {
            return null;
        }
    }

    public static String getLoginName(String path) throws RepositoryException {
        Quoter quot = HandlerFactory.getDatabase().getQuoter();
        String quotedName = "'" + String.valueOf(path).replace("'", "''") + "'";
        try {
            // The Quoter's result replaces the fallback literal only when quoting succeeds.
            quotedName = quot.quote(path, true);
        } catch (RdbmsCoreException e) {
            log.error("Error quoting " + quotedName, e);
        }
        String q = "SELECT ryga_contact.loginName_val\n" +
                "FROM ryga_contact, ry_resource\n" +
                "WHERE ryga_contact.id = ry_resource.id\n" +
                "  AND ry_resource.m_path = " + quotedName;
        SingleQuery query = new SingleQuery();
        query.setSqlQuery(q);
        query.setFetcher(StringFetcher.INSTANCE);
        Result result = QueryHandler.executeQueryStatic(query, true);
        List data = result.getData();
        if (data != null && data.size() != 0) {
            return (String) data.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns true if user account is blocked.
     *
     * @param loginName login name (primary key of account)
     * @return true if account exists and is blocked
     */
    public static boolean isAccountBlocked(String loginName) {
        boolean ret = false;
        try {
            UserAccount userAccount = AccountHelper.getAccount(loginName);
            // A missing account reports false, the same as an unblocked one.
            ret = userAccount.getBlocked();
        } catch (LocalizedAccountException e) {
            // account does not exist
        }
        return ret;
    }

    /**
     * Sets account as blocked
     *
     * @param loginName
     * @param state true - blocked, false - not
     */
    public static void setAccountBlocked(String loginName, boolean state) {
        try {
            UserAccount userAccount = AccountHelper.getAccount(loginName);
            userAccount.setBlocked(state);
            // The change persists only through saveAccount. A missing account is silently ignored.
            AccountHelper.saveAccount(userAccount);
        } catch (LocalizedAccountException e) {
            // account does not exist
        }
    }

    public static PersonArtifact getPersonArtifact(String loginName) {
        // Name and email are null here, so only the login search and the oldest-by-login fallback
        // apply.
        return getPersonArtifact(loginName, ArtifactPartSelector.ALL_PROPERTIES);
    }

    public static PersonArtifact getPersonArtifact(String loginName, ArtifactPartSelector selector) {
        return getPersonArtifact(loginName, null, null, selector);
    }

    // TODO: why to search broader for PersonArtifact independently on provided login name?
    /**
     * Finds person artifact for given login name, person's name or email.
     *
     * At first tries to find an Person artifact with given login name.
     *
     * If not found, tries used given name or email regardless login name to find one for given criterias.
     *
     * The last fallback method is to find one Person artifact for given login name without any constraints on name 
     * or email to correspond with given name and email. This means that Person artifact returned by this method
     * does not need to have name or email corresponding to the given name or email.
     *
     * When more person artifacts with same login name are found, the one with the oldest revision timestamp is returned.
     *
     * @param loginName login name
     * @param name persons name
     * @param email persons email
     * @param selector attributes of Person object to load
     * @return first PersonArtifact having given login , PersonArtifact having same name and/or email or null when 
     * there is none such Person artifact
     */
    public static PersonArtifact getPersonArtifact(String loginName, String name, String email, ArtifactPartSelector selector) {
        PersonArtifact person = null;
        try {
            RepositoryService repositoryService = (RepositoryService)
                    BeanFactoryHelper.getBean(RepositoryService.class);

            boolean foundMore = false;

            // login name search, strict limitation for search
            List<ArtifactBase> personsByLogin = null;
            // Blank or whitespace-only criteria are skipped, so a call with all three blank
            // returns null without querying.
            if (loginName != null && loginName.trim().length() > 0) {
                FindCommand fc = getByLoginNameFindCommand(loginName, selector);

                personsByLogin = repositoryService.findArtifacts(fc);
                // Exactly one login match is returned at once, and email and name are then never
                // searched.
                if (personsByLogin.size() == 1) {
                    person = (PersonArtifact) (personsByLogin.get(0));
                } else if (personsByLogin.size() > 1) {
                    foundMore = true;
                    log.error("There are more (" + personsByLogin.size() + ") person artifacts with same login name '" + loginName + "'");
                }
            }

            // email search
            List<ArtifactBase> personsByEmail = null;
            if (person == null && email != null && email.trim().length() > 0) {
                FindCommand fc = getByEmailFindCommand(email, selector);

                personsByEmail = repositoryService.findArtifacts(fc);
                if (personsByEmail.size() == 1) {
                    person = (PersonArtifact) (personsByEmail.get(0));
                } else if (personsByEmail.size() > 1) {
                    foundMore = true;
                    log.info("There are more person artifacts with same email '" + email + "'");
                }
            }

            // name search
            List<ArtifactBase> personsByName = null;
            if (person == null && name != null && name.trim().length() > 0) {
                FindCommand fc = getByNameFindCommand(name, selector);

                personsByName = repositoryService.findArtifacts(fc);
                if (personsByName.size() == 1) {
                    person = (PersonArtifact) (personsByName.get(0));
                } else if (personsByName.size() > 1) {
                    foundMore = true;
                    log.info("There are more person artifacts with same name '" + name + "'");
                }
            }

            // try to find single artifact matching two or three of the previous results
            if (person == null && foundMore) {
                List<ArtifactBase> all = mergeArtifactCollections(personsByLogin, personsByEmail, personsByName);
                List<ArtifactBase> matchedOne = new ArrayList<ArtifactBase>();
                List<ArtifactBase> matchedTwo = new ArrayList<ArtifactBase>();
                List<ArtifactBase> matchedThree = new ArrayList<ArtifactBase>();
                for (ArtifactBase a : all) {
                    int matchedFields = 0;

                    // Membership is decided by uuid alone, so the same artifact returned by
                    // several searches counts once per search.
                    if (containsArtifact(a.get_uuid(), personsByLogin)) {
                        matchedFields++;
                    }

                    if (containsArtifact(a.get_uuid(), personsByEmail)) {
                        matchedFields++;
                    }

                    if (containsArtifact(a.get_uuid(), personsByName)) {
                        matchedFields++;
                    }

                    if (matchedFields == 1) {
                        matchedOne.add(a);
                    } else if (matchedFields == 2) {
                        matchedTwo.add(a);
                    } else if (matchedFields == 3) {
                        matchedThree.add(a);
                    }
                }

                // A unique three-way match wins over a unique two-way match. For example, login
                // finding A and B, email finding B and C and name finding nothing gives B two
                // matches and A and C one each, so B is returned. Two or more three-way matches
                // fall through to the two-way check.
                if (matchedThree.size() == 1) {
                    person = (PersonArtifact) matchedThree.get(0);
                } else if (matchedTwo.size() == 1){
                    person = (PersonArtifact) matchedTwo.get(0);
                }

                // With no unique two- or three-way match, the login fallback below decides. If the
                // login search found nothing, null is returned despite the other hits.
                if (person == null) {
                    int ambiguousCount = matchedOne.size() + matchedTwo.size() + matchedThree.size();
                    log.warn("There are (" + ambiguousCount + ") ambiguous matches for given criterias: " +
                            "login: '" + loginName + "', " +
                            "email: '" + email + "', " +
                            "name: '" + name + "'" + ". Will return the one which matches login and is oldest.");
                }
            }

            // there is no person artifact for login, email or name of user
            // fallback to returning the oldest artifact matching the login name
            if (person == null && personsByLogin != null && personsByLogin.size() > 0) {
                person = (PersonArtifact) selectOldest(personsByLogin);
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed. The caller gets the person found so far,
            // which is null if none was found.
            log.error("Error during finding PersonArtifact for loginName: " + loginName + ", " +
                    "name: " + name + ", " +
                    "email: " + email,
                        e);
        }

        return person;
    }

    private static ArtifactBase selectOldest(List<ArtifactBase> personArtifacts) {
        ArtifactBase oldest = null;
        for (ArtifactBase base : personArtifacts) {
            if (oldest == null) {
                oldest = base;
            } else {
                // The comparison is strictly earlier, so equal timestamps keep the element that
                // comes first in the list. An empty list returns null.
                if (base.get_revisionTimestamp().before(oldest.get_revisionTimestamp())) {
                    oldest = base;
                }
            }
        }

        return oldest;
    }

    /* Method checks if ArtifactBase with given uuid is in collection, comparison of artifacts is not done
       on all other values than uuid  */
    private static boolean containsArtifact(Uuid uuid, Collection<? extends ArtifactBase> collection) {
        boolean contains = false;
        if (collection != null) {
            for (ArtifactBase a : collection) {
                // Artifacts are equal here only by uuid, regardless of any other value.
                if (a.get_uuid().equals(uuid)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    private static List<ArtifactBase> mergeArtifactCollections(Collection<ArtifactBase>... collections) {
        List<ArtifactBase> merged = new ArrayList<ArtifactBase>();
        for (Collection<ArtifactBase> collection : collections) {
            if (collection != null) {
                for (ArtifactBase b : collection) {
                    // The first occurrence by uuid is kept and later duplicates are dropped,
                    // preserving order. Null collections are skipped.
                    if (!containsArtifact(b.get_uuid(), merged)) {
                        merged.add(b)  ;
                    }
                }
            }
        }

        return merged;
    }

    private static PropertyFilter.Operator getLoginNameOperator() {
        PropertyFilter.Operator operator;
        // Login lookup follows the account configuration: ILIKE when login names are
        // case-insensitive, EQ otherwise.
        if (AccountConfiguration.isCaseInsensitiveLoginName()) {
            operator = PropertyFilter.Operator.ILIKE;
        } else {
            operator = PropertyFilter.Operator.EQ;
        }

        return operator;
    }

    static FindCommand getByLoginNameFindCommand(String loginName, ArtifactPartSelector selector) {
        PropertyFilter.Operator operator = getLoginNameOperator();
        ArtifactFilter loginFilter = new PropertyFilter("loginName", loginName, operator);
        FindCommand fc = new FindCommand("personArtifact", loginFilter);
        fc.setArtifactPartSelector(selector);

        return fc;
    }

    private static FindCommand getByEmailFindCommand(String email, ArtifactPartSelector selector) {
        ArtifactFilter emailFilter = new PropertyFilter("email", email, PropertyFilter.Operator.ILIKE);
        // Email and name searches are combined with a NullPropertyFilter on loginName, so they do
        // not use the same filter as the login search.
        NullPropertyFilter nullLoginFilter =  new NullPropertyFilter("loginName", true);
        emailFilter = emailFilter.combineAnd(nullLoginFilter);
        FindCommand fc = new FindCommand("personArtifact", emailFilter);
        fc.setArtifactPartSelector(selector);

        return fc;
    }

    static FindCommand getByNameFindCommand(String name, ArtifactPartSelector selector) {
        ArtifactFilter nameFilter = new PropertyFilter("name", name, PropertyFilter.Operator.ILIKE);
        NullPropertyFilter nullLoginFilter =  new NullPropertyFilter("loginName", true);
        nameFilter = nameFilter.combineAnd(nullLoginFilter);
        FindCommand fc = new FindCommand("personArtifact", nameFilter);
        fc.setArtifactPartSelector(selector);

        return fc;
    }

    public static PersonArtifact updatePersonArtifact(PersonArtifact personArtifact) {
        try {
            RepositoryService repositoryService = (RepositoryService)
                    BeanFactoryHelper.getBean(RepositoryService.class);

            // On failure, the passed-in artifact is returned unchanged and the error is only
            // logged.
            personArtifact = (PersonArtifact) repositoryService.updateArtifact(personArtifact);
        } catch (Exception t) {
            log.error("Error during updating PersonArtifact.", t);
        }

        return personArtifact;

    }

    public static PersonArtifact createPersonArtifact(UserAccount account, String newOwner) {
        PersonArtifact pa = createPersonArtifact(account);
        if (pa != null) {
            RepositoryService repository = (RepositoryService)
                    BeanFactoryHelper.getBean(RepositoryService.class);

            // Ownership moves only after the artifact has been created. A null result skips it.
            repository.changeDataOwnership(pa.get_uuid(), newOwner);
        }

        return pa;
    }

    /**
     * Creates a Person artifact filled from the given user account, in the active account state.
     */
    public static PersonArtifact createPersonArtifact(UserAccount account) {
        ArtifactFactory artifactFactory = (ArtifactFactory)BeanFactoryHelper.getBean(ArtifactFactory.class);
        RepositoryService repository = (RepositoryService)BeanFactoryHelper.getBean(RepositoryService.class);
        PersonArtifact person = (PersonArtifact)artifactFactory.newArtifact("personArtifact");

        //set login name
        person.setLoginName(account.getLoginName());
        //set full name
        if (account.getFullName() != null && account.getFullName().length() > 0) {
            person.setName(account.getFullName());
        }
        //set email
        if (account.getEmail() != null && account.getEmail().trim().length() > 0) {
            person.setEmailGroup(Arrays.asList(new String[] {account.getEmail()}));
        }
        //set description
        if (account.getDescription() != null && account.getDescription().length() > 0) {
            person.setDescription(account.getDescription());
        }
        //set phone
        if (account.getPhone() != null && account.getPhone().length() > 0) {
            person.setPhoneGroup(Arrays.asList(new String[] {account.getPhone()}));
        }
        //set address
        Address address = new Address();
        boolean setAddress = false;

        if (account.getCity() != null && account.getCity().length() > 0) {
            address.setCity(account.getCity());
            setAddress = true;
        }

        if (account.getStateProvince() != null && account.getStateProvince().length() > 0) {
            address.setStateProvince(account.getStateProvince());
            setAddress = true;
        }

        if (account.getZip() != null && account.getZip().length() > 0) {
            address.setPostalCode(account.getZip());
            setAddress = true;
        }

        if (account.getCountry() != null && account.getCountry().length() > 0) {
            address.setCountry(account.getCountry());
            setAddress = true;
        }

        if (account.getAddress() != null && account.getAddress().length() > 0) {
             Set<Address.AddressLine> addressLines = new HashSet<Address.AddressLine>();
             addressLines.add(new Address.AddressLine(account.getAddress(), "Street"));
             address.setAddressLines(addressLines);
             setAddress = true;
        }

        // An address is set only if at least one of city, state, zip, country or street was
        // non-empty.
        if (setAddress) {
            if (address.getAddressLines() == null) {
                address.setAddressLines(new HashSet<Address.AddressLine>());
            }
            //set address line
            if (address.getAddressLines().size() == 0) {
                // Without a street line, the login name is added as the single "Recipient" line,
                // so a stored address always has at least one line.
                Address.AddressLine addressLine = new Address.AddressLine(account.getLoginName(), "Recipient");
                address.getAddressLines().add(addressLine);
            }

            //set country if isn't set yet
            if (address.getCountry() == null) {
                // A missing country becomes a single space, so a stored address always carries a
                // country value.
                address.setCountry(" ");
            }

            person.setAddress(address);
        }

        //set account status taxonomy

        if (accountStateActiveName == null) {
            //lazy load of the active state name
            try {
                accountStateActiveName = getAccountStateName(ACCOUNT_STATE_ACTIVE);
            } catch (RepositoryException e) {
                throw new RuntimeException(new L10nSCTools("UserWelcomeAdapter.RepositoryInternalError").getString(),
                        e);
            }
        }

        com.hp.systinet.repository.sdm.propertytypes.Category cat = new com.hp.systinet.repository.sdm.propertytypes.Category(
                ACCOUNT_STATES_TAXONOMY,
                accountStateActiveName,
                ACCOUNT_STATE_ACTIVE);

        person.setAccountState(cat);

        // The artifact is created with the active state already set, so every new person starts as
        // S1.
        return (PersonArtifact)repository.createArtifact(person, null);

    }

    /**
     *  Throws RuntimeException when accountStateConstant is not one of the constants
     *  or its name cannot be found in the taxonomy.
     *
     *  accountStateConstant need to equal to one of constants:
     *  ACCOUNT_STATE_ACTIVE, ACCOUNT_STATE_DISABLED, ACCOUNT_STATE_RETIRED
     * @param accountStateConstant
     * @return account state category
     */
    public static com.hp.systinet.repository.sdm.propertytypes.Category getAccountState(String accountStateConstant) {

        //initialize account state and name
        String accountStateName = null;
        String accountStateValue = null;

        //find out value from accountStateName
        if (ACCOUNT_STATE_ACTIVE.equals(accountStateConstant)) {
            accountStateValue = ACCOUNT_STATE_ACTIVE;
            try {
                accountStateName = getAccountStateName(ACCOUNT_STATE_ACTIVE);
            } catch (RepositoryException e) {
                throw new RuntimeException(new L10nSCTools("UserWelcomeAdapter.RepositoryInternalError").getString(),
                        e);
            }
        } else if (ACCOUNT_STATE_DISABLED.equals(accountStateConstant)) {
            accountStateValue = ACCOUNT_STATE_DISABLED;
            try {
                accountStateName = getAccountStateName(ACCOUNT_STATE_DISABLED);
            } catch (RepositoryException e) {
                throw new RuntimeException(new L10nSCTools("UserWelcomeAdapter.RepositoryInternalError").getString(),
                        e);
            }
        } else if (ACCOUNT_STATE_RETIRED.equals(accountStateConstant)) {
            accountStateValue = ACCOUNT_STATE_RETIRED;
            try {
                accountStateName = getAccountStateName(ACCOUNT_STATE_RETIRED);
            } catch (RepositoryException e) {
                throw new RuntimeException(new L10nSCTools("UserWelcomeAdapter.RepositoryInternalError").getString(),
                        e);
            }
        }

        // Any constant other than S1, S2 or S3 leaves the name null and ends here, as does a known
        // constant missing from the taxonomy.
        if (accountStateName == null) {
            throw new RuntimeException(new L10nSCTools("PersonHelper.unableToInitializeTaxonomyValues",accountStateConstant).getString());
        }

        return new com.hp.systinet.repository.sdm.propertytypes.Category(
                ACCOUNT_STATES_TAXONOMY,
                accountStateName,
                accountStateValue);
    }
    
}
