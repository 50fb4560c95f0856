package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.Message;

/**
 * A partition router that routes message to a single partition.
 */
public class SinglePartitionPartitionRouter extends AbstractPartitionRouter {

	@Override
	protected Partition getPartition(final Message message) {
		// Every message goes to the first matching partition, whatever it contains.
		return partitionList.getMatchingPartitions().get(0);
	}

}
