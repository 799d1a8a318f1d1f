package de.melvalio.inf.dbis.basex;

import de.melvalio.inf.dbis.basex.build.Builder;
import de.melvalio.inf.dbis.basex.data.Data;
import de.melvalio.inf.dbis.basex.data.XNodes;
import de.melvalio.inf.dbis.basex.data.XValue;
import de.melvalio.inf.dbis.basex.io.CachedOutput;
import de.melvalio.inf.dbis.basex.query.Query;
import de.melvalio.inf.dbis.basex.util.Info;
import de.melvalio.inf.dbis.basex.util.Performance;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Runs the commands on the open database. */
public final class BaseXCore {
  /** Builder of the running create or import. */
  public Builder builder;
  /** Query on the open database. */
  private Query query;
  /** Value of the last command. */
  private XValue value;
  /** Text result of the last command. */
  private String result = "";
  /** Info of the last command. */
  private String info = "";

  /** Runs a command. */
  public boolean process(final Command cmd, final String arg) {
    value = null;
    result = "";
    try {
      info = run(cmd, arg, new Performance());
      return true;
    } catch(final Exception ex) {
      info = ex.getMessage() != null ? ex.getMessage() : ex.toString();
      return false;
    }
  }

  /** Runs a command. */
  private String run(final Command cmd, final String arg, final Performance perf)
      throws Exception {
    switch(cmd) {
      case CREATE:
        final File file = new File(arg);
        if(!file.isFile()) throw new Exception("File not found: " + arg);
        builder = new Builder();
        return open(new Data(file.getName().replaceAll("\\.[^.]*$", ""), builder.parse(file)),
            true, perf);
      case IMPORTFS:
        final int i = arg.indexOf(' ');
        final String name = i == -1 ? arg : arg.substring(0, i);
        if(name.length() == 0) throw new Exception("No database name given.");
        builder = new Builder();
        return open(new Data(name, builder.scan(i == -1 ? File.listRoots() :
          new File[] { new File(arg.substring(i + 1).trim()) })), true, perf);
      case LOAD:
        return open(Data.open(arg), false, perf);
      case DROP:
        final File dir = Data.dir(arg);
        if(arg.length() == 0 || !dir.isDirectory()) {
          throw new Exception("Database '" + arg + "' not found.");
        }
        if(query != null && query.data.name.equals(arg)) query = null;
        for(final File f : dir.listFiles()) f.delete();
        if(!dir.delete()) throw new Exception("Could not delete " + dir);
        return Info.get("Database '%' deleted.", arg);
      case INFO:
        result = Info.get("Main memory: %\nBlock storage: %\nDatabases: %\n",
            Props.BOOL.MMEMORY.prop ? "ON" : "OFF", Props.BOOL.BLOCKSTORAGE.prop ? "ON" : "OFF",
            Props.TEXT.DBPATH.prop);
        if(query != null) result += Info.get("\nDatabase: %\nNodes: %\nDocuments: 1\n",
            query.data.name, query.data.nodes.length);
        return "";
      case HELP:
        for(final Command c : Command.values()) {
          if(c.help != null) result += (c + " " + c.args).trim() + "\n    " + c.help + "\n";
        }
        return "";
      case MAINMEM:
        Props.BOOL.MMEMORY.prop = !Props.BOOL.MMEMORY.prop;
        return Info.get("Main memory mode is %.", Props.BOOL.MMEMORY.prop ? "ON" : "OFF");
      case BLOCKTABLE:
        Props.BOOL.BLOCKSTORAGE.prop = !Props.BOOL.BLOCKSTORAGE.prop;
        return Info.get("Block storage is %.", Props.BOOL.BLOCKSTORAGE.prop ? "ON" : "OFF");
      case EXIT:
      case QUIT:
        return "";
      default:
    }
    if(query == null) throw new Exception("No database opened.");
    switch(cmd) {
      case EXPORT:
        query.data.write(new File(arg));
        return Info.get("Database '%' exported to %.", query.data.name, arg);
      case CD:
        query.cd(arg);
        value = query.context;
        return Info.get("Context: % node(s).", value.size);
      case FIND:
        value = query.find(arg);
        return queryInfo(cmd, arg, "Searching", perf);
      default:
        final Object o = query.xpath(arg);
        if(o instanceof XNodes) value = (XNodes) o;
        else result = o.toString();
        return queryInfo(cmd, arg, "Evaluating", perf);
    }
  }

  /** Opens a database and stores a new one unless main-memory mode is on. */
  private String open(final Data d, final boolean create, final Performance perf)
      throws Exception {
    if(create && !Props.BOOL.MMEMORY.prop) d.store();
    query = new Query(d);
    return Info.get("Database '%' % in %.", d.name, create ? "created" : "opened",
        perf.getTimer());
  }

  /** Returns the info of a query, with the time of each step if verbose. */
  private String queryInfo(final Command cmd, final String arg, final String step,
      final Performance perf) {
    final String time = perf.getTimer();
    return Info.get("Query: % %\n%Hits: %\nTime: %", cmd, arg, Props.allInfo ? step + ": " +
      time + "\n" : "", value != null ? value.size : 1, time);
  }

  /** Returns the value of the last command. */
  public XValue getValue() {
    return value;
  }

  /** Returns the query on the open database. */
  public Query getQuery() {
    return query;
  }

  /** Returns the info of the last command. */
  public String getInfo() {
    return info;
  }

  /** Writes the info of the last command. */
  public void getInfo(final CachedOutput out) {
    out.print(info + "\n");
  }

  /** Returns the result of the last command. */
  public String getResult() {
    final CachedOutput out = new CachedOutput(1 << 20);
    getResult(out);
    return out.toString(StandardCharsets.UTF_8);
  }

  /** Writes the result of the last command. */
  public void getResult(final CachedOutput out) {
    out.print(result);
    if(value instanceof XNodes) {
      try {
        query.data.serialize(((XNodes) value).pre, out);
      } catch(final Exception ex) {
        out.print(ex.toString());
      }
    }
  }
}
