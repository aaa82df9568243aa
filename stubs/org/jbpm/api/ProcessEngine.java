// Stand-in for jBPM 4 (its process engine), which no package registry reachable here serves.
// Own code written from the project's callers: runs a jPDL 4 subset (start, task, decision, end, transition)
// and keeps deployments and instances, serialised, in one file.
package org.jbpm.api;

import de.odysseus.el.ExpressionFactoryImpl;
import de.odysseus.el.util.SimpleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.el.ExpressionFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * jBPM 4's ProcessEngine is an interface that hands out repository, execution and task services
 * backed by a database. This stub is a class that deploys, runs and assigns by itself. It keeps
 * every definition and instance serialised in one file, read lazily by load() and rewritten whole
 * by save().
 */
public class ProcessEngine {

    static class Node implements Serializable {
        String type, name, assignee, groups, handler;
        List<String[]> transitions = new ArrayList<String[]>(); // name, to, condition
    }

    static class Definition implements Serializable {
        String key, start;
        Map<String, Node> nodes = new HashMap<String, Node>();
    }

    public static class Execution implements ProcessInstance, OpenExecution, Serializable {
        String id, activity;
        Definition definition;
        Map<String, Object> variables = new HashMap<String, Object>();
        Task task;

        public String getId() { return id; }
        public Object getVariable(String key) { return variables.get(key); }
        public Set<String> findActiveActivityNames() { return Collections.singleton(activity); }
        public Task getTask() { return task; }
    }

    public static class Task implements Assignable, Serializable {
        String id, activityName, assignee;
        Set<String> groups = new HashSet<String>();
        Execution execution;

        public String getId() { return id; }
        public String getActivityName() { return activityName; }
        public String getAssignee() { return assignee; }
        public void setAssignee(String userId) { assignee = userId; }
        public void addCandidateGroup(String groupId) {
            if (groupId != null) {
                groups.add(groupId);
            }
        }
    }

    private static final ExpressionFactory EL = new ExpressionFactoryImpl();
    private final File file;
    private List<Definition> definitions;
    private Map<String, Execution> executions;
    private long seq;

    public ProcessEngine(File file) { this.file = file; }

    @SuppressWarnings("unchecked")
    private void load() {
        if (definitions != null) {
            return;
        }
        definitions = new ArrayList<Definition>();
        executions = new LinkedHashMap<String, Execution>();
        if (!file.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                Object[] state = (Object[]) in.readObject();
                definitions = (List<Definition>) state[0];
                executions = (Map<String, Execution>) state[1];
                seq = (Long) state[2];
            } finally {
                in.close();
            }
        } catch (Exception x) {
            throw new IllegalStateException("cannot read " + file, x);
        }
    }

    private void save() {
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(new Object[] {definitions, executions, seq});
            } finally {
                out.close();
            }
        } catch (IOException x) {
            throw new IllegalStateException("cannot write " + file, x);
        }
    }

    /** Deploys every *.jpdl.xml of a zip archive. */
    public synchronized void deploy(InputStream zip) throws Exception {
        load();
        ZipInputStream zin = new ZipInputStream(zip);
        for (ZipEntry ze; (ze = zin.getNextEntry()) != null;) {
            if (!ze.getName().endsWith(".jpdl.xml")) {
                continue;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new FilterInputStream(zin) { public void close() {} }).getDocumentElement();
            Definition d = new Definition();
            d.key = root.hasAttribute("key") ? root.getAttribute("key") : root.getAttribute("name");
            for (Element a : children(root, null)) {
                Node n = new Node();
                n.type = a.getTagName();
                n.name = a.getAttribute("name");
                n.assignee = attr(a, "assignee");
                n.groups = attr(a, "candidate-groups");
                // Only the class attribute of assignment-handler is read. Field settings nested
                // under it, which jBPM injects into the handler, are ignored here, and the handler
                // is built through its no-argument constructor.
                for (Element h : children(a, "assignment-handler")) {
                    n.handler = h.getAttribute("class");
                }
                for (Element t : children(a, "transition")) {
                    String cond = null;
                    for (Element c : children(t, "condition")) {
                        cond = c.getAttribute("expr");
                    }
                    n.transitions.add(new String[] {t.getAttribute("name"), t.getAttribute("to"), cond});
                }
                if (n.type.equals("start")) {
                    d.start = n.name;
                }
                d.nodes.put(n.name, n);
            }
            definitions.add(d);
        }
        save();
    }

    /** Starts the latest definition of the key and runs it to its first wait state. */
    public synchronized Execution start(String key, Map<String, ?> variables) {
        load();
        Definition d = null;
        for (Definition x : definitions) {
            if (x.key.equals(key)) {
                d = x;
            }
        }
        if (d == null) {
            throw new IllegalArgumentException("no process " + key);
        }
        Execution e = new Execution();
        e.id = key + "." + (++seq);
        e.definition = d;
        if (variables != null) {
            e.variables.putAll(variables);
        }
        executions.put(e.id, e);
        run(e, d.start);
        return e;
    }

    public synchronized Execution findInstance(String id) {
        load();
        return executions.get(id);
    }

    public synchronized void setVariables(String id, Map<String, ?> variables) {
        instance(id).variables.putAll(variables);
        save();
    }

    /** Leaves the instance's task in the given activity by the named transition. */
    public synchronized void take(String id, String activity, String transition) {
        Execution e = instance(id);
        if (e.task == null || !e.task.activityName.equals(activity)) {
            throw new IllegalStateException("no task " + activity);
        }
        for (String[] t : e.definition.nodes.get(activity).transitions) {
            if (t[0].equals(transition)) {
                e.task = null;
                run(e, t[1]);
                return;
            }
        }
        throw new IllegalArgumentException("no transition " + transition + " out of " + activity);
    }

    public synchronized void assign(String taskId, String user) {
        load();
        for (Execution e : executions.values()) {
            if (e.task != null && e.task.id.equals(taskId)) {
                e.task.assignee = user;
                save();
                return;
            }
        }
        throw new IllegalArgumentException("no task " + taskId);
    }

    /** Tasks assigned to the user (groups null), or unassigned tasks offered to one of the groups. */
    public synchronized List<Task> findTasks(String user, Collection<String> groups) {
        load();
        List<Task> tasks = new ArrayList<Task>();
        for (Execution e : executions.values()) {
            Task t = e.task;
            if (t != null && (groups == null ? user.equals(t.assignee)
                    : t.assignee == null && !Collections.disjoint(t.groups, groups))) {
                tasks.add(t);
            }
        }
        return tasks;
    }

    public synchronized Set<String> outcomes(String id) {
        Set<String> names = new LinkedHashSet<String>();
        Execution e = instance(id);
        if (e.task != null) {
            for (String[] t : e.definition.nodes.get(e.activity).transitions) {
                names.add(t[0]);
            }
        }
        return names;
    }

    private Execution instance(String id) {
        load();
        Execution e = executions.get(id);
        if (e == null) {
            throw new IllegalArgumentException("no process instance " + id);
        }
        return e;
    }

    /** Moves the instance on and saves; on failure forgets the unsaved change (reloaded from the file). */
    private void run(Execution e, String name) {
        try {
            enter(e, name);
        } catch (RuntimeException x) {
            definitions = null;
            throw x;
        }
        save();
    }

    private void enter(Execution e, String name) {
        Node n = e.definition.nodes.get(name);
        if (n == null) {
            throw new IllegalStateException("no activity " + name);
        }
        e.activity = name;
        if (n.type.equals("task")) {
            Task t = new Task();
            t.id = String.valueOf(++seq);
            t.activityName = name;
            t.execution = e;
            t.assignee = (String) eval(e, n.assignee);
            if (n.groups != null) {
                for (String g : ((String) eval(e, n.groups)).split(",")) {
                    t.addCandidateGroup(g.trim());
                }
            }
            if (n.handler != null) {
                try {
                    ((AssignmentHandler) Class.forName(n.handler).newInstance()).assign(t, e);
                } catch (Exception x) {
                    throw new IllegalStateException("assignment of " + name + " failed", x);
                }
            }
            e.task = t;
        } else if (!n.type.startsWith("end")) {
            for (String[] t : n.transitions) {
                if (t[2] == null || Boolean.TRUE.equals(eval(e, t[2]))) {
                    enter(e, t[1]);
                    return;
                }
            }
            throw new IllegalStateException("no way out of " + name);
        }
    }

    private static Object eval(Execution e, String expr) {
        if (expr == null) {
            return null;
        }
        SimpleContext c = new SimpleContext();
        for (Map.Entry<String, Object> v : e.variables.entrySet()) {
            c.setVariable(v.getKey(), EL.createValueExpression(v.getValue(), Object.class));
        }
        return EL.createValueExpression(c, expr, Object.class).getValue(c);
    }

    private static String attr(Element e, String name) { return e.hasAttribute(name) ? e.getAttribute(name) : null; }

    private static List<Element> children(Element e, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element && (tag == null || tag.equals(((Element) nl.item(i)).getTagName()))) {
                list.add((Element) nl.item(i));
            }
        }
        return list;
    }
}
