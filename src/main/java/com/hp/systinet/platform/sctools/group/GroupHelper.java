package com.hp.systinet.platform.sctools.group;

import com.hp.systinet.security.adapter.uddi.UserGroupsAdapter;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.group.LocalizedGroupException;
import com.systinet.platform.utils.BundleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.FindQualifierArrayList;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.client.base.StringArrayList;
import org.systinet.uddi.client.struct.ListDescription;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.Find_user;
import org.systinet.uddi.group.struct.Group;
import org.systinet.uddi.group.struct.GroupArrayList;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayList;
import org.systinet.uddi.group.struct.GroupList;
import org.systinet.uddi.group.struct.Groups;

/**
 * Static helpers over the GroupApi and UserGroupsAdapter beans. Each call looks up the bean
 * through BeanFactoryHelper; no bean is kept in a field.
 */
public class GroupHelper {

    private static final Log log = LogFactory.getLog(GroupHelper.class.getName());

    public final static String DEFAULT_ADMIN_GROUP = "hpsoa#administrators";

    public final static String[] VIRTUAL_GROUPS = {"system#everyone", "system#registered"};
    
    /**
     * Listing settings that strip the default admin group and add no system groups.
     */
    private static GroupApiProxy.ProxySettings settingsNoInternal = new GroupApiProxy.ProxySettings();    
    static
    {
        settingsNoInternal.setGroupsToRemove(getDefaultGroupsToRemove());
    }
    
    /**
     * Static initializers run in text order. VIRTUAL_GROUPS must stay declared above this block
     * because getSystemGroups reads it here. If that call throws, the class fails to initialize.
     */
    private static GroupApiProxy.ProxySettings settingsWithInternal = new GroupApiProxy.ProxySettings();
    static 
    {
        settingsWithInternal.setGroupsToRemove(getDefaultGroupsToRemove());
        settingsWithInternal.setGroupsToAdd(getSystemGroups());
    }

    /**
     * Both settings remove the default admin group; addSystemGroups only decides whether the two
     * virtual groups are added.
     */
    public static GroupList getGroups(String filter, int listHead, int maxRows, FindQualifier sortBy, boolean addSystemGroups) throws InvalidParameterException, LocalizedGroupException {

        GroupApiProxy.ProxySettings settings = null;
        if (addSystemGroups) {
        	settings = settingsWithInternal;
        } else {
        	settings = settingsNoInternal;
        }
        return GroupApiProxy.getGroups(filter, listHead, maxRows, sortBy, settings); 
    }
    
    /**
     * Gets one group by its name.
     */
    public static Group getGroup(String groupName, Boolean brief) throws InvalidParameterException, LocalizedGroupException {
        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        Groups groups = groupApi.get_group(new StringArrayList(groupName), brief);
        // Null unless exactly one group came back, so both no match and several matches give null.
        if (groups.getGroupArrayList().size() != 1)
        	return null;
        
        return groups.getGroupArrayList().get(0);
    }

    /**
     * The caller's qualifier and sort order come first; approximate and case-insensitive matching
     * are always appended.
     */
    public static UserList getAccounts(String groupName, String filter, org.systinet.uddi.account.struct.FindQualifier findQualifier, int listHead, int maxRows, org.systinet.uddi.account.struct.FindQualifier sortBy) throws InvalidParameterException, LocalizedGroupException {
        FindQualifierArrayList f = new FindQualifierArrayList();
        f.add(findQualifier);
        f.add(sortBy);
        f.add(org.systinet.uddi.account.struct.FindQualifier.approximateMatch);
        f.add(org.systinet.uddi.account.struct.FindQualifier.caseInsensitiveMatch);

        Find_user find_user = new Find_user();
        find_user.setGroupName(groupName);
        find_user.setFindQualifierArrayList(f);
        find_user.setName(filter);
        find_user.setListHead(listHead);
        find_user.setMaxRows(maxRows);

        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        return groupApi.find_user(find_user);
    }

    /**
     * The method gets GroupList for specific user name.
     *
     * @param loginName
     * @return list of group names
     * @throws InvalidParameterException
     */
    public static GroupList getGroupsForUser(String loginName)
        throws InvalidParameterException {
        // Uses the settings that add the virtual groups, so every user's list also carries
        // system#everyone and system#registered.
        return GroupApiProxy.getGroupsForUser(loginName, settingsWithInternal);
    }

    /**
     * This method produces a list of group names for specified user.
     * @param loginName for which group names are searched
     * @return a list of group names of GroupInfo items
     * @throws InvalidParameterException
     */
    public static List<GroupInfo> getGroupListForUser(String loginName) throws InvalidParameterException {
        // obtain all groups this user belongs to
        List<GroupInfo> groupNames = new ArrayList<GroupInfo>();
        // A null login yields an empty list rather than an exception.
        if (loginName!=null) {
            GroupList groupList = getGroupsForUser(loginName);
            GroupInfoArrayList groupInfo = groupList.getGroupInfoArrayList();
            if (groupInfo!=null) {
                for (Iterator<GroupInfo> i = groupInfo.iterator(); i.hasNext();) {
                    GroupInfo gi = i.next();
                    groupNames.add(gi);
                }
            }
        }
        return groupNames;
    }


    /**
     * Looks up one login by exact match within the group.
     */
    public static UserInfo getAccount(String groupName, String loginName) throws InvalidParameterException, LocalizedGroupException {
        FindQualifierArrayList f = new FindQualifierArrayList();
        f.add(org.systinet.uddi.account.struct.FindQualifier.findByLoginName);
        f.add(org.systinet.uddi.account.struct.FindQualifier.sortByNameAsc);
        f.add(org.systinet.uddi.account.struct.FindQualifier.exactMatch);

        Find_user find_user = new Find_user();
        find_user.setGroupName(groupName);
        find_user.setName(loginName);
        find_user.setFindQualifierArrayList(f);
        
        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        UserList userList = groupApi.find_user(find_user);

        if (userList.getUserInfoArrayList() != null)
            return (UserInfo)userList.getUserInfoArrayList().get(0);
        else
            return null;
    }

    public static void addUserToGroup(String groupName, UserInfo userInfo) throws LocalizedGroupException {
        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        groupApi.add_user(groupName, new UserInfoArrayList(userInfo));
    }

    public static void removeUserFromGroup(String groupName, String loginName) throws InvalidParameterException, LocalizedGroupException {
        UserInfo userInfo = new UserInfo(loginName);
        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        groupApi.remove_user(groupName, new UserInfoArrayList(userInfo));
    }

    /**
     * Checks whether the group name is a virtual one.
     */
    public static boolean isVirtual(String groupName) {
        // Exact, case-sensitive comparison; a null name throws NullPointerException.
        for (int virtualGroupNameItem = 0; virtualGroupNameItem < VIRTUAL_GROUPS.length; virtualGroupNameItem++)
            if (groupName.equals(VIRTUAL_GROUPS[virtualGroupNameItem]))
                return true;
        return false;
    }

    /**
     * A virtual group is reported as non-existent even when the API knows it; isValid accepts it
     * separately.
     */
    public static boolean exists(String groupName) {
        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
        boolean apiExists = groupApi.checkGroupExistence(groupName);
        return apiExists && !isVirtual(groupName);
    }

    public static boolean isValid(String groupName) {
        return isVirtual(groupName) || exists(groupName);
    }

    /**
     * Returns <code>true</code>, if the user defined by the login
     * belongs to the group. Returns <code>false</code>, if the <code>login</code>
     * or <code>group</code> are null, or if whatever exception occured
     * during lookup. 
     */
    public static boolean isUserInGroup(String userLogin, String groupName) {
    	// Any Throwable from the lookup, errors included, ends as false. Group names are compared
    	// exactly.
    	boolean retval = false;
	    if (userLogin != null && groupName != null) {
		    try {
		    	GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
		    	GroupList list = groupApi.where_amI(userLogin);
		    	if (list != null) {
		    		GroupInfoArrayList arrayList = list.getGroupInfoArrayList();
		    		for (Iterator<GroupInfo> iterator = arrayList.iterator(); iterator.hasNext();) {
		    			GroupInfo groupInfo = iterator.next();
		    			if (groupInfo.getName().equals(groupName)) {
		    				retval = true;
		    				break;
		    			}
					}
		    	}
		    } catch (Throwable t) {
		    	// any lookup failure means the membership is not confirmed
		    }
	    }
	    return retval;
	}
    
    /**
     * The default admin group is never toggled here. The write only happens when the requested
     * state differs from the current one.
     */
    public static void setAdmin(String groupName, boolean definesAdministrator) {
    	if (groupName.equals(DEFAULT_ADMIN_GROUP))
    		return;
    	
    	UserGroupsAdapter groupsAdapter = (UserGroupsAdapter)BeanFactoryHelper.getBean(UserGroupsAdapter.class);
		List<String> adminGroups = groupsAdapter.getAdminGroups();
    	
		boolean isAdmin = isAdmin(groupName, adminGroups);
    	if (definesAdministrator && !isAdmin || !definesAdministrator && isAdmin) {
    	    
    	    // The HashSet drops duplicates, but the order of the remaining groups is not kept.
    	    Set<String> uniqueGroups = new HashSet<String>(adminGroups.size());
    	    for (String admGroupName : adminGroups)
                uniqueGroups.add(admGroupName);
    	    
	    	if (!definesAdministrator) {
	    		uniqueGroups.remove(groupName);
	    	} else {
	    		uniqueGroups.add(groupName);
	    	}

	    	// Removed so it is not listed twice after being placed at index 0. For example, stored
	    	// [hpsoa#administrators, a] plus b gives [hpsoa#administrators, a, b], with a and b in
	    	// hash order.
	    	uniqueGroups.remove(DEFAULT_ADMIN_GROUP);

            String[] oldOnes = uniqueGroups.toArray(new String[uniqueGroups.size()]);
	    	
    		String[] newGroups = new String[oldOnes.length+1];
    		
    		// the default admin group always goes first
    		System.arraycopy(oldOnes, 0, newGroups, 1, oldOnes.length);
    		newGroups[0] = DEFAULT_ADMIN_GROUP;
	    	
    	    // Passes the whole list, default group first.
    	    groupsAdapter.addAdminGroup(true, newGroups);
		}
    }	

    public static boolean isAdmin(String groupName) {
		UserGroupsAdapter groups = (UserGroupsAdapter)BeanFactoryHelper.getBean(UserGroupsAdapter.class);
		List<String> adminGroups = groups.getAdminGroups();
    	return isAdmin(groupName, adminGroups);
    }	

	/**
	 * Returns all group names that are defined as administrator role, filter them and output
     * only those that match the filter; the filter may contain % wildcards.
     * The <code>listHead</code> is the 1-based index of the first item
     * to return - so, if you ask for all, set it to 1. The <code>listHead</code> and
     * <code>maxRows</code> works as database pagination mechanism.
     * <br>As this method gets group info items, it produces GroupList response
     * to remain compatible with other GroupApi and GroupApiProxy methods.
	 * 
	 * @param filter is the filter that is used to filter the role names.
	 * @param listHead the first item to be returned.
	 * @param maxRows maximum number of items to be returned.
	 * @param sortBy is sort order to present the found items
	 * @return a list of administrative groups.
	 * @throws InvalidParameterException
	 * @throws LocalizedGroupException
	 */
	public static GroupList getAdminGroups(String filter, int listHead, int maxRows, FindQualifier sortBy) throws InvalidParameterException, LocalizedGroupException {
		
		UserGroupsAdapter groups = (UserGroupsAdapter)BeanFactoryHelper.getBean(UserGroupsAdapter.class);
		List<String> allAdminGroups = groups.getAdminGroups();
		
		// The default admin group is left out of both the page and the total count.
		allAdminGroups.remove(DEFAULT_ADMIN_GROUP);
		
		List<String> adminGroups = getAndPaginateAdminGroups(allAdminGroups, filter, listHead, maxRows, sortBy);
		
		StringArrayList inputParam = new StringArrayList(adminGroups.toArray(new String[adminGroups.size()]));
		
		// get detailed info for each role assigned to account
		SecurityContext.current();

        GroupApi groupApi = (GroupApi)BeanFactoryHelper.getBean(GroupApi.class);
		Groups output = groupApi.get_group(inputParam, true);
		
		GroupInfoArrayList gial = new GroupInfoArrayList();
		
		GroupArrayList gal = output.getGroupArrayList();
		
		int size = 0;
		if (gal != null) {
			size = gal.size();
			for (int i = 0; i < size; i++) {
				Group g = gal.get(i);
				gial.add(g.getGroupInfo());
			}	
		}
		
		// The total is the number of all admin groups except the default one, counted before the
		// filter is applied.
		ListDescription ld = new ListDescription(size, allAdminGroups.size(), listHead);
		return new GroupList(ld, gial, Boolean.FALSE);
	}

	/**
	 * Filters, sorts and then slices one page. listHead is 1-based and must be at least 1. A sort
	 * discriminator other than 0 or 3 keeps the adapter's order.
	 */
	private static List<String> getAndPaginateAdminGroups(List<String> adminGroups, String filter, int listHead, int maxRows, FindQualifier sortBy) {
		
		List<String> filtered = new ArrayList<String>(adminGroups.size());
		
		// filter
		for (String group : adminGroups) {
			if (matchesFilter(filter, group))
				filtered.add(group);
		}
		
		// sort: discriminator 0 ascending, 3 descending
		if (sortBy.getDiscriminator()==0)
			Collections.sort(filtered);
		else if (sortBy.getDiscriminator()==3) {
			// Descending order is produced by sorting ascending and then reversing.
			Collections.sort(filtered);
			Collections.reverse(filtered);
		}
		
		// paginate
		List<String> output = new ArrayList<String>(filtered.size());
		// Stops at the page end or at the list end, whichever comes first. Example: listHead 3,
		// maxRows 5 and 6 names give max = min(7, 6) = 6, so indices 2 to 5 are returned. A
		// listHead past the end gives an empty page.
		int max = (((listHead-1) + maxRows) > (filtered.size())) ? (filtered.size()) : ((listHead-1) + maxRows);
		for (int i=(listHead-1); i<max; i++) {
			output.add(filtered.get(i));
		}
		
		return output;
	}
	
	/**
	 * The method takes a filter (possibly with % wildcards) and a test string. Returns true if the test
	 * string matches the filter.
	 * @param filter a filter string possibly containig % wildcards
	 * @param testString string to test if it matches the filter
	 * @return boolean true if the test string matches the filter.
	 */
	static boolean matchesFilter(String filter, String testString) {
		// Backslash is escaped first so the backslashes added by the later steps are not doubled.
		// Example: "ad%.x" becomes "ad.*\.x", and the whole name must match.
		// A null or empty filter matches every group. The filter is matched in lower case, like the name.
		if (filter == null || filter.equals(""))
			return true;
		String regFilter = filter.toLowerCase().replace("\\", "\\\\");
		regFilter = regFilter.replace("[", "\\[");
		regFilter = regFilter.replace("]", "\\]");
    	regFilter = regFilter.replace("(", "\\(");
    	regFilter = regFilter.replace(")", "\\)");
    	regFilter = regFilter.replace("}", "\\}");
    	regFilter = regFilter.replace("{", "\\{");
    	regFilter = regFilter.replace("+", "\\+");
    	regFilter = regFilter.replace(".", "\\.");
    	regFilter = regFilter.replace("^", "\\^");
    	regFilter = regFilter.replace("$", "\\$");
    	regFilter = regFilter.replace("&", "\\&");
		// Done last so the dot it inserts is not escaped by the "." step.
		regFilter = regFilter.replace("%", ".*");
		Pattern p = Pattern.compile(regFilter);
		Matcher m = p.matcher(testString.toLowerCase());
		return m.matches();
	}

    public static boolean isPrimary(String groupName) {
        log.error("GroupHelper.isPrimary() must be rewritten to use UserConfigApi");
        return false;
    }

    private static boolean isAdmin(String groupName, List<String> adminGroups) {
        for (String admGroupName : adminGroups)
            if (admGroupName.equals(groupName))
                return true;
        return false;
    }

    /**
     * Runs from the static initializer. The entries follow the order of VIRTUAL_GROUPS, with
     * descriptions from the GroupMessages bundle. A failure is rethrown unchecked, so the class
     * cannot load.
     */
    private static GroupInfo[] getSystemGroups() {
		GroupInfo[] gi = new GroupInfo[2];
		try {
			GroupInfo gi1 = new GroupInfo(VIRTUAL_GROUPS[0], VIRTUAL_GROUPS[0]);
			gi1.setDescription(BundleHelper.getString("description_everyone", "com.hp.systinet.platform.sctools.group.GroupMessages"));
			GroupInfo gi2 = new GroupInfo(VIRTUAL_GROUPS[1], VIRTUAL_GROUPS[1]);
			gi2.setDescription(BundleHelper.getString("description_registered", "com.hp.systinet.platform.sctools.group.GroupMessages"));
			gi[0] = gi1;
			gi[1] = gi2;
            return gi;
		} catch (InvalidParameterException e) {
			log.error("Cannot assemble array of system groups", e);
			throw new RuntimeException("Cannot assemble array of system groups", e);
		}

    }

    private static String[] getDefaultGroupsToRemove() {
        return new String[] {DEFAULT_ADMIN_GROUP};
    }
}
