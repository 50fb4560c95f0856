/*
 * Builds a PartitionList from a CSV table in which each row describes one node: its partition ID,
 * name, role, active flag, adapter URI and JMX URI. The input comes from a classpath resource, a
 * file, or a list of lines joined into one text, and each route feeds the same row loop in an
 * InputStream or Reader form. Rows sharing a partition ID are grouped into one PartitionBean,
 * whose admin or matching role comes from the first row seen for that ID. Each partition takes at
 * most one active node as primary and one inactive node as backup, and breaking that throws
 * IllegalArgumentException.
 */
package com.ixvalio.connect.util;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.connect.routed.structure.PartitionBean;
import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.connect.routed.structure.PartitionListBean;
import com.ixvalio.connect.routed.structure.PartitionNode;
import com.ixvalio.connect.routed.structure.PartitionNodeBean;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.messaging.ClientAdapterProperties;
import com.ixvalio.util.CSVParseException;
import com.ixvalio.util.CSVParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parse a configuration file or list of Strings to create a PartitionList and give it back to the user.
 * 
 */
public class Configurator
{
  /**
   * Column names passed to CSVParser.getValue for each row; renaming one changes which column the
   * input must carry.
   */
  private static final String PARTITIONID = "PartitionID";
  private static final String NAME = "Name";
  private static final String ROLE = "Role";
  private static final String ACTIVE = "Active";
  private static final String URI = "URI";
  private static final String JMX_URI = "JMX URI";

  /**
   * Parse a PartitionList definition File.
   * @param fileName
   * @return the parsed Configuration as a PartitionList.
   * @throws IOException
   * @throws CSVParseException
   */
  public static PartitionList parseConfiguration(String fileName)
  throws IOException, CSVParseException
  {
    // With null properties, each node's adapter configuration is left without adapter properties.
    return parseConfiguration(fileName, null);
  }

  /**
   * Parse a configuration file and generate the PartitionList from it.
   * @param fileName the filename of the configurationfile.
   * @param adapterProperties the properties used for opening the connection to the other Partitions.
   * @return the parsed Configuration as a PartitionList.
   * @throws IOException
   * @throws CSVParseException
   */
  public static PartitionList parseConfiguration(String fileName, ClientAdapterProperties adapterProperties)
  throws IOException, CSVParseException
  {
    // The classpath is tried first, so a resource of the same name wins over a file on disk; when
    // neither exists, FileInputStream throws FileNotFoundException.
    InputStream partitionFile = Configurator.class.getClassLoader().getResourceAsStream(fileName);
    if (partitionFile == null)
    {
      partitionFile = new FileInputStream(fileName);
    }
    PartitionList res = new PartitionListBean();
    // try-with-resources closes the stream even when parsing throws; the exception then propagates
    // and the partly filled list is dropped.
    try (InputStream in = partitionFile)
    {
      getPartitionByID(in, res, adapterProperties);
    }
    return res;
  }

  /**
   * Parse the list of strings that make up a PartitionList definition File.
   * Each string in the list represents a line in a CSV file.
   * @param lines the PartitionList definition File as a List of Strings.
   * @param adapterProperties
   * @return
   * @throws IOException
   * @throws CSVParseException
   */
  public static PartitionList parseConfiguration(List<String> lines, ClientAdapterProperties adapterProperties)
  throws IOException, CSVParseException
  {
    // Each line gets a trailing newline, so ["a,b", "c,d"] becomes the text "a,b\nc,d\n" and is
    // parsed as two CSV lines.
    StringWriter sw = new StringWriter();
    for (String line : lines)
    {
      sw.append(line);
      sw.append('\n');
    }

    StringReader in = new StringReader(sw.toString());
    PartitionList res = new PartitionListBean();
    getPartitionByID(in, res, adapterProperties);
    return res;
  }

  /**
   * Fills partitionList while grouping rows into partitions keyed by PartitionID in the returned
   * map; the map is new on each call, so IDs from an earlier parse are never matched.
   */
  private static Map<String, Partition> getPartitionByID(InputStream partitionFile, PartitionList partitionList, ClientAdapterProperties adapterProperties)
  throws IOException, CSVParseException
  {
    Map<String, Partition> partitionByID = new HashMap<String, Partition>();
    CSVParser partitionParser = new CSVParser(partitionFile);

    for (int i = 0; i < partitionParser.getRowCount(); i++)
    {
      PartitionNode node = new PartitionNodeBean();
      node.setName(partitionParser.getValue(i, NAME));

      // A new configuration per row whose application name is the node name; when
      // adapterProperties is given, that same properties object is set on every row's
      // configuration.
      ClientAdapterConfiguration config = new ClientAdapterConfigurationImpl();
      config.setAdapterURI(partitionParser.getValue(i, URI));
      config.setApplicationName(node.getName());
      if (adapterProperties != null)
      {
        config.setAdapterProperties(adapterProperties);
      }

      node.setServerJMXURI(partitionParser.getValue(i, JMX_URI));
      // Only the text true, in any letter case, marks the node active; any other value such as yes
      // or 1 makes it a backup.
      node.setActive(partitionParser.getValue(i, ACTIVE).equalsIgnoreCase("true"));
      node.setClientAdapterConfiguration(config);

      String partitionID = partitionParser.getValue(i, PARTITIONID);

      // Role is read only on the first row of each partition ID; later rows with that ID just add
      // nodes to the existing partition.
      Partition partition = partitionByID.get(partitionID);
      if (partition == null)
      {
        partition = new PartitionBean();
        partition.setName(partitionID);
        partitionByID.put(partitionID, partition);
        // Role A makes the partition admin only, M makes it matching only, and any other value
        // makes it both admin and matching, which PartitionListBean.toString prints as AM.
        if (partitionParser.getValue(i, ROLE).equalsIgnoreCase("A"))
        {
          if (partitionList.getAdminPartition() != null && !partitionList.getAdminPartition().equals(partitionID))
          {
            throw new IllegalArgumentException("Cannot have 2 AdminBranches.");
          }
          partitionList.setAdminPartition(partition);
        }
        else if (partitionParser.getValue(i, ROLE).equalsIgnoreCase("M"))
        {
          partitionList.addMatchingPartition(partition);
        }
        else
        {
          if (partitionList.getAdminPartition() != null && !partitionList.getAdminPartition().equals(partitionID))
          {
            throw new IllegalArgumentException("Cannot have 2 AdminBranches.");
          }
          partitionList.setAdminPartition(partition);
          partitionList.addMatchingPartition(partition);
        }
      }
      // Example: a P1 row with Active true and one with Active false give P1 a primary and a
      // backup; a third P1 row, or two active P1 rows, throws.
      if (node.isActive())
      {
        if (partition.getPrimaryPartitionNode() != null)
        {
          throw new IllegalArgumentException("Cannot have 2 active Matchers in a Partition.");
        }
        partition.setPrimaryPartitionNode(node);
      }
      else
      {
        if (partition.getBackupPartitionNode() != null)
        {
          throw new IllegalArgumentException("Cannot have 2 backup Matchers in a Partition.");
        }
        partition.setBackupPartitionNode(node);
      }
    }
    return partitionByID;
  }

  /**
   * Same row loop as the InputStream form, reading through a Reader for the string-list input; a
   * change to the rules in one loop has to be made in the other as well.
   */
  private static Map<String, Partition> getPartitionByID(Reader partitionFile, PartitionList partitionList, ClientAdapterProperties adapterProperties)
  throws IOException, CSVParseException
  {
    Map<String, Partition> partitionByID = new HashMap<String, Partition>();
    CSVParser partitionParser = new CSVParser(partitionFile);

    for (int i = 0; i < partitionParser.getRowCount(); i++)
    {
      PartitionNode node = new PartitionNodeBean();
      node.setName(partitionParser.getValue(i, NAME));

      ClientAdapterConfiguration config = new ClientAdapterConfigurationImpl();
      config.setAdapterURI(partitionParser.getValue(i, URI));
      config.setApplicationName(node.getName());
      if (adapterProperties != null)
      {
        config.setAdapterProperties(adapterProperties);
      }

      node.setServerJMXURI(partitionParser.getValue(i, JMX_URI));
      node.setActive(partitionParser.getValue(i, ACTIVE).equalsIgnoreCase("true"));
      node.setClientAdapterConfiguration(config);

      String partitionID = partitionParser.getValue(i, PARTITIONID);

      Partition partition = partitionByID.get(partitionID);
      if (partition == null)
      {
        partition = new PartitionBean();
        partition.setName(partitionID);
        partitionByID.put(partitionID, partition);
        if (partitionParser.getValue(i, ROLE).equalsIgnoreCase("A"))
        {
          if (partitionList.getAdminPartition() != null && !partitionList.getAdminPartition().equals(partitionID))
          {
            throw new IllegalArgumentException("Cannot have 2 AdminBranches.");
          }
          partitionList.setAdminPartition(partition);
        }
        else if (partitionParser.getValue(i, ROLE).equalsIgnoreCase("M"))
        {
          partitionList.addMatchingPartition(partition);
        }
        else
        {
          if (partitionList.getAdminPartition() != null && !partitionList.getAdminPartition().equals(partitionID))
          {
            throw new IllegalArgumentException("Cannot have 2 AdminBranches.");
          }
          partitionList.setAdminPartition(partition);
          partitionList.addMatchingPartition(partition);
        }
      }
      if (node.isActive())
      {
        if (partition.getPrimaryPartitionNode() != null)
        {
          throw new IllegalArgumentException("Cannot have 2 active Matchers in a Partition.");
        }
        partition.setPrimaryPartitionNode(node);
      }
      else
      {
        if (partition.getBackupPartitionNode() != null)
        {
          throw new IllegalArgumentException("Cannot have 2 backup Matchers in a Partition.");
        }
        partition.setBackupPartitionNode(node);
      }
    }
    return partitionByID;
  }
}
