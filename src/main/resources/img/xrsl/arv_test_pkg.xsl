<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: test_pkg.sv, the package of the environment (env/env.svh) and the test (test/test.svh) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Test package')"/><xsl:text>`include &quot;agni_knobs.sv&quot;
package test_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  import </xsl:text><xsl:value-of select="$model"/><xsl:text>::*;
  import config_pkg::*;
  import </xsl:text><xsl:value-of select="$prefix"/><xsl:text>_pkg::*;
  import hw_pkg::*;
  import seq_pkg::*;
  `include &quot;env/env.svh&quot;
  `include &quot;test/test.svh&quot;
endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>
