<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: seq_pkg.sv, the virtual sequence: the reset check, then write and read back, block by block -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Virtual sequence')"/><xsl:text>package seq_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  import arv_seq_pkg::*;
  import </xsl:text><xsl:value-of select="$model"/><xsl:text>::*;

  class arv_virtual_seq extends uvm_sequence #(uvm_sequence_item);
    `uvm_object_utils(arv_virtual_seq)
    </xsl:text><xsl:value-of select="$top/@name"/><xsl:text> model;

    function new(string name = &quot;arv_virtual_seq&quot;);
      super.new(name);
    endfunction

    virtual task body();
      arv_reset_seq reset_seq = arv_reset_seq::type_id::create(&quot;reset_seq&quot;);
      arv_write_read_seq write_read_seq = arv_write_read_seq::type_id::create(&quot;write_read_seq&quot;);
      reset_seq.model = model;
      reset_seq.start(null, this);
</xsl:text><xsl:value-of select="string-join(for $b in $blocks return concat('      `uvm_info(&quot;ARV&quot;, &quot;write and read back: ', $b/@name, '&quot;, UVM_LOW)', $nl,
                 '      write_read_seq.model = ', string-join(('model', arv:path($b)), '.'), ';', $nl,
                 '      write_read_seq.start(null, this);', $nl), '')" separator=""/><xsl:text>    endtask
  endclass
endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>
