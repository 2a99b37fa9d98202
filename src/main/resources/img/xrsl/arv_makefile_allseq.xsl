<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: makefileseq, included by the Makefiles: the design (-output verilog), the register model (-output uvm), the bus agent, the tests and sequences -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:param name="p_encrypt" select="false()"/>
  <xsl:template match="/">
    <xsl:value-of select="concat('# Register verification environment of ', $top/@name, ' (', $p_ids_rev, ')', $nl,
        'RTL = ../', $p_outfile, '.v', $nl,
        'MODEL = ../', $p_outfile, '_uvm.sv', $nl,
        'BUS = ', $prefix, $nl,
        'AGENT = ', if ($prefix = 'prop') then 'proprietary_agent' else concat($prefix, '_agent'), $nl,
        'SEQDIR = ', if ($p_encrypt) then '/$(SIM)' else '', $nl,
        'TESTS = arv_test', $nl,
        'SEQS = arv_reset_seq arv_write_read_seq', $nl)"/>
  </xsl:template>
</xsl:stylesheet>
