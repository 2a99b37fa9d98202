<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: sequences/arv_seq_pkg.sv, the package of the register sequences (arv_seq_lib.sv, copied beside it) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Register sequences')"/><xsl:text>package arv_seq_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  `include &quot;arv_seq_lib.sv&quot;
endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>
