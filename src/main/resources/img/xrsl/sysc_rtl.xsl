<?xml version="1.0" encoding="UTF-8"?>
<!--
  rtl_sysc output: a SystemC module per block, to the StreamResult IDSBatch opens (NAME_sc.h).
  The register core of rtl_common.xsl: each field a member F_q, reset(), write(addr, data) and
  read(addr, data) (false: no register there); tick(), clocked, serves the access ports (the
  core's own side: wr_en, rd_en, addr, wr_data, rd_data, error, read data one clock later) and
  the hardware ports. d_sysc_rtl.xsl imports this file and sets $alt2 (no ports, no clock).
  Indented by IxdeZa.preetyPrint.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:r="urn:ids:rtl" xmlns:sc="urn:ids:sysc"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs r sc ix">
  <xsl:include href="rtl_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="alt2" select="false()"/>
  <xsl:variable name="nl" select="'&#10;'"/>

  <xsl:template match="/">
    <xsl:value-of select="sc:file()"/>
  </xsl:template>

  <xsl:function name="sc:file" as="xs:string">
    <xsl:variable name="guard" select="upper-case(replace(concat($p_outfile, if ($alt2) then '_sc_alt2_h' else '_sc_h'), '\W', '_'))"/>
    <xsl:variable name="text" select="string-join((concat('#ifndef ', $guard), concat('#define ', $guard), '#include &lt;systemc.h&gt;', '',
        for $b in $blocks return sc:module($b), concat('#endif // ', $guard), ''), $nl)"/>
    <!-- preetyPrint indents after a line that starts with '{' -->
    <xsl:sequence select="ix:preetyPrint(replace(replace($text, ' \{\n', '&#10;{&#10;'), '\} else', '}&#10;else'), 2, 'sc')"/>
  </xsl:function>

  <xsl:function name="sc:type" as="xs:string">
    <xsl:param name="w"/>
    <xsl:sequence select="concat('sc_uint&lt;', $w, '&gt;')"/>
  </xsl:function>

  <xsl:function name="sc:module" as="xs:string*">
    <xsl:param name="b"/>
    <xsl:variable name="aw" select="r:aw($b)"/>
    <xsl:variable name="regs" select="r:regs($b)"/>
    <xsl:sequence select="for $l in r:banner(concat('Register block ''', $b/@name, ''','))[position() ne 2] return concat('// ', $l),
        concat('SC_MODULE(', $b/@name, ') {')"/>
    <xsl:if test="not($alt2)">
      <xsl:sequence select="'sc_in&lt;bool&gt; clk, rst_n, wr_en, rd_en;', concat('sc_in&lt;', sc:type($aw), ' &gt; addr;'),
          concat('sc_in&lt;', sc:type($DW), ' &gt; wr_data;'), concat('sc_out&lt;', sc:type($DW), ' &gt; rd_data;'), 'sc_out&lt;bool&gt; error;',
          for $p in r:hwports($regs) return concat('sc_', $p/@d, '&lt;', if ($p/@w = 1) then 'bool' else concat(sc:type($p/@w), ' '), '&gt; ', $p/@n, ';')"/>
    </xsl:if>
    <xsl:sequence select="for $f in $regs/f return concat(sc:type($f/@width), ' ', $f/@q, '_q;'), '',
        'void reset() {', for $f in $regs/f return concat($f/@q, '_q = ', $f/@reset, ';'), '}', '',
        concat('bool write(', sc:type($aw), ' a, ', sc:type($DW), ' wd, ', sc:type($DW), ' wm = ~', sc:type($DW), '(0)) {'),
        concat('unsigned word = a &gt;&gt; ', $LSB, ';'), 'bool hit = false;'"/>
    <xsl:for-each select="$regs">
      <xsl:sequence select="concat('if (word == ', @word, ') {'), 'hit = true;',
          for $f in f[@wk != ''] return concat($f/@q, '_q = ', replace(replace(replace(r:wexpr($f/@wk), 'D', concat('(wd &gt;&gt; ', $f/@lo, ')')),
              'M', concat('(wm &gt;&gt; ', $f/@lo, ')')), 'Q', concat($f/@q, '_q')), ';'), '}'"/>
    </xsl:for-each>
    <xsl:sequence select="'return hit;', '}', '', concat('bool read(', sc:type($aw), ' a, ', sc:type($DW), ' &amp;rd) {'),
        concat('unsigned word = a &gt;&gt; ', $LSB, ';'), 'bool hit = false;', 'rd = 0;'"/>
    <xsl:for-each select="$regs">
      <xsl:sequence select="concat('if (word == ', @word, ') {'), 'hit = true;',
          for $f in f[@rd = 1] return concat('rd |= ', sc:type($DW), '(', $f/@q, '_q) &lt;&lt; ', $f/@lo, ';'),
          for $f in f[@rk != ''] return concat($f/@q, '_q = ', if ($f/@rk = 'rs') then '~0ULL' else '0', ';'), '}'"/>
    </xsl:for-each>
    <xsl:sequence select="'return hit;', '}', ''"/>
    <xsl:if test="not($alt2)">
      <xsl:sequence select="'void tick() {', 'if (!rst_n.read()) {', 'reset();', 'error.write(false);', '} else {',
          'if (wr_en.read()) {', 'error.write(!write(addr.read(), wr_data.read()));', '} else if (rd_en.read()) {',
          concat(sc:type($DW), ' d;'), 'error.write(!read(addr.read(), d));', 'rd_data.write(d);', '} else {', 'error.write(false);', '}',
          for $f in $regs/f[@hwi = 1] return (concat('if (', $f/@q, '_we.read()) {'), concat($f/@q, '_q = ', $f/@q, '_in.read();'), '}'),
          '}', for $f in $regs/f[@hwo = 1] return concat($f/@q, '.write(', $f/@q, '_q);'), '}', ''"/>
    </xsl:if>
    <xsl:sequence select="concat('SC_CTOR(', $b/@name, ') {'),
        if ($alt2) then () else ('SC_METHOD(tick);', concat('sensitive &lt;&lt; clk.pos()', if ($async) then ' &lt;&lt; rst_n.neg()' else '', ';')),
        'reset();', '}', '};', ''"/>
  </xsl:function>
</xsl:stylesheet>
